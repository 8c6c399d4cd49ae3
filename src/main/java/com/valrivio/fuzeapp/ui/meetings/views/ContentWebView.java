package com.valrivio.fuzeapp.ui.meetings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The shared content of a meeting (documents, links) shown as a web page over the meeting.
 */
public class ContentWebView extends WebView {

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
