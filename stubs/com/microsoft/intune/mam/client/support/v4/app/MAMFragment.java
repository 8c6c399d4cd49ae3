// Stand-in for the Intune MAM SDK (not served): pass-through androidx Fragment that maps the callbacks to the onMAM* methods.
package com.microsoft.intune.mam.client.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Unlike the Intune SDK, which applies app-protection policy around these fragment callbacks, this
 * stub only hands each one straight to its onMAM* method.
 */
public class MAMFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onMAMCreateView(inflater, container, savedInstanceState);
    }

    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        onMAMCreateOptionsMenu(menu, inflater);
    }

    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        onMAMResume();
    }

    public void onMAMResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        onMAMPause();
    }

    public void onMAMPause() {
        super.onPause();
    }
}
