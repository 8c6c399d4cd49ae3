// Stand-in for the Intune MAM SDK (not served): pass-through IntentService.
package com.microsoft.intune.mam.client.app;

import android.app.IntentService;

public abstract class MAMIntentService extends IntentService {

    public MAMIntentService(String name) {
        super(name);
    }
}
