package com.valrivio.fuzeapp.data.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

/** Image helpers. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** The picture's bytes in Base64 (no line breaks), as a service takes an inline picture. */
    public static String convertImageToBase64String(Context context, Uri image) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            if (in == null) {
                throw new IOException("No picture at " + image);
            }
            return Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
        }
    }
}
