package com.valrivio.fuzeapp.data.util;

import android.net.Uri;

import com.valrivio.fuzeapp.data.provider.FuzeContract;

/**
 * Uris that name a contact or a screen in intents. A select uri is
 * content://com.valrivio.fuzeapp.data/select/{contactId} with the optional query parameters
 * conversationId, jabberId, ngAccount and phoneNumber (absent when null).
 */
public final class UriUtils {
    private static final String PATH_SELECT = "select";
    private static final String PATH_COMPOSE = "compose";

    private UriUtils() {
    }

    public static Uri buildSelectUri(long contactId, String conversationId, String jabberId, String ngAccount, String phoneNumber) {
        Uri.Builder builder = FuzeContract.BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SELECT)
                .appendPath(String.valueOf(contactId));
        appendIfPresent(builder, "conversationId", conversationId);
        appendIfPresent(builder, "jabberId", jabberId);
        appendIfPresent(builder, "ngAccount", ngAccount);
        appendIfPresent(builder, "phoneNumber", phoneNumber);
        return builder.build();
    }

    public static Uri buildComposeMessageUri() {
        return FuzeContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH_COMPOSE).build();
    }

    private static void appendIfPresent(Uri.Builder builder, String name, String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }
}
