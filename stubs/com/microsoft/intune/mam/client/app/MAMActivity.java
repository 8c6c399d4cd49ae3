// Stand-in for the Intune MAM SDK (not served): pass-through Activity that maps the lifecycle to the onMAM* methods.
package com.microsoft.intune.mam.client.app;

import android.app.Activity;
import android.os.Bundle;

public class MAMActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onMAMCreate(savedInstanceState);
    }

    public void onMAMCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        onMAMSaveInstanceState(outState);
    }

    public void onMAMSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        onMAMDestroy();
    }

    public void onMAMDestroy() {
        super.onDestroy();
    }
}
