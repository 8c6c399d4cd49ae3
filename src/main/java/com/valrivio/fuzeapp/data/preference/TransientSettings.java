package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;

/**
 * Base of the settings classes: holds the shared preferences they read and write.
 */
public abstract class TransientSettings {
    protected SharedPreferences preferences;

    /**
     * Removes the given keys in one write.
     */
    protected void clear(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
