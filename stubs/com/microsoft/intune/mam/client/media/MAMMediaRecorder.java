// Stand-in for the Intune MAM SDK (not served): pass-through MediaRecorder.
package com.microsoft.intune.mam.client.media;

import android.media.MediaRecorder;

public class MAMMediaRecorder extends MediaRecorder {
}
