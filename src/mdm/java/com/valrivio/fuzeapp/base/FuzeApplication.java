package com.valrivio.fuzeapp.base;

import com.google.firebase.FirebaseApp;
import com.valrivio.fuzeapp.R;

/**
 * Application class of the mdm flavour, named in the manifest (it replaces the main source set's
 * FuzeApplication in that flavour). All start-up work lives in MAMFuzeApplication, so the app's
 * FuzeApplication.getContext() calls reach the Intune-managed application.
 */
public class FuzeApplication extends MAMFuzeApplication {

    /**
     * String-array resource with the letters printed on each dial pad key, indexed by the key's
     * digit (0-9). ContactOperationsManager reads it to match contacts typed on the keypad.
     */
    public static final int KEYPAD_STRINGS_REF = R.array.keypad_strings;

    /**
     * Firebase is normally set up by its init provider before this runs; a host that starts no
     * providers gets it here (the call returns the existing app otherwise).
     */
    @Override
    public void onMAMCreate() {
        FirebaseApp.initializeApp(this);
        super.onMAMCreate();
    }
}
