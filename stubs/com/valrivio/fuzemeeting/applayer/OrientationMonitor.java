// Stand-in for the meeting engine's orientation monitor (native libFuzeJni, not rebuilt): holds the
// context the applayer was loaded with.
package com.valrivio.fuzemeeting.applayer;

import android.content.Context;

public class OrientationMonitor {

    /** Application context, set when the applayer is initialized. */
    public static Context mContext;
}
