// Stand-in for the Intune MAM SDK (not served): pass-through PopupWindow.
package com.microsoft.intune.mam.client.widget;

import android.view.View;
import android.widget.PopupWindow;

public class MAMPopupWindow extends PopupWindow {

    public MAMPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
