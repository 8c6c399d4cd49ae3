/*
 * Bound service that gives the system the binder of a new AccountAuthenticator on each bind.
 */
package com.valrivio.fuzeapp.authenticator;

import android.content.Intent;
import android.os.IBinder;

import com.microsoft.intune.mam.client.app.MAMService;

public class FuzeAuthenticatorService extends MAMService {
    @Override
    public final IBinder onMAMBind(Intent intent) {
        return new AccountAuthenticator(this).getIBinder();
    }
}
