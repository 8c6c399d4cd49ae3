package com.valrivio.fuzeapp.data.provider;

import android.net.Uri;

/**
 * Uris of the app's content provider (authority com.valrivio.fuzeapp.data, see FuzeProvider).
 */
public final class FuzeContract {
    public static final String CONTENT_AUTHORITY = "com.valrivio.fuzeapp.data";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private FuzeContract() {
    }

    /**
     * Call and voicemail history.
     */
    public static final class History {
        static final String PATH = "history";
        static final String PATH_CONTACTS = "contacts";
        /**
         * The history entries.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        /**
         * The history entries with the contact matching each entry's number (read only).
         */
        public static final Uri CONTENT_CONTACTS_URI = CONTENT_URI.buildUpon().appendPath(PATH_CONTACTS).build();

        private History() {
        }
    }

    /**
     * The user's call ratings (call_id, call_rating, rating_timestamp), kept by CallRatingsCached.
     */
    public static final class CallRatings {
        static final String PATH = "callratings";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();

        private CallRatings() {
        }
    }
}
