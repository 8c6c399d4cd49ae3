// Stand-in for the Intune MAM SDK (not served): hands the dropped clip data on from the DragEvent.
package com.microsoft.intune.mam.client.view;

import android.content.ClipData;
import android.view.DragEvent;

public final class MAMDragEventManagement {

    private MAMDragEventManagement() {
    }

    public static ClipData getClipData(DragEvent event) {
        return event.getClipData();
    }
}
