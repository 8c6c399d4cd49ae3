// Stand-in for the Intune MAM SDK (not served): pass-through Binder.
package com.microsoft.intune.mam.client.os;

import android.os.Binder;

public class MAMBinder extends Binder {
}
