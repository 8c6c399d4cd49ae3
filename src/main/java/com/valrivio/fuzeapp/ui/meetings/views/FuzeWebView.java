package com.valrivio.fuzeapp.ui.meetings.views;

import android.content.Context;
import android.util.AttributeSet;

import com.microsoft.intune.mam.client.widget.MAMWebView;

/**
 * The app's web view, under the device management's web view.
 */
public class FuzeWebView extends MAMWebView {

    public FuzeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
