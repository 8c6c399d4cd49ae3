package com.valrivio.fuzeapp.data.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// uris of the app's files (chat files, pictures, logs) to hand to other apps.
 */
public final class FuzeFileProvider {

    private static final String AUTHORITY = "com.valrivio.fuzeappmdm.provider";

    private FuzeFileProvider() {
    }

    /**
     * Null for a path outside the folders the provider shares.
     */
    public static Uri getUriForFile(Context context, String path) {
        try {
            return FileProvider.getUriForFile(context, AUTHORITY, new File(path));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
