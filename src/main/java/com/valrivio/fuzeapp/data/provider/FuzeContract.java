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
     * Contacts: one header row per contact, built from its raw contacts (ContactOperationsManager).
     */
    public static final class Contacts {
        static final String PATH = "contacts";
        static final String PATH_HEADERS = "headers";
        static final String PATH_SEARCH = "search";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        /**
         * Insert only: the value {@link RawContacts#ID} names a raw contact whose contact's header
         * is (re)built from the contact's raw contacts that are not deleted.
         */
        public static final Uri HEADERS_URI = CONTENT_URI.buildUpon().appendPath(PATH_HEADERS).build();
        /**
         * Read only: one row per contact with a live raw contact: the contact's columns, a
         * {@link #PHONE_NUMBER} (one that matches the selection, if it names one) and the
         * {@link RawContacts#ORIGIN}.
         */
        public static final Uri SEARCH_URI = CONTENT_URI.buildUpon().appendPath(PATH_SEARCH).build();
        public static final String ID = "_id";
        public static final String DISPLAY_NAME = "contact_displayname";
        public static final String PICTURE = "contact_picture";
        public static final String MESSAGING_ACCOUNT = "contact_messaging_account";
        public static final String NG_ACCOUNT = "contact_messaging_ng_account";
        public static final String DELETED = "contact_deleted";
        public static final String PHONE_NUMBER = "phone_number";

        private Contacts() {
        }
    }

    /**
     * Raw contacts: each source's record of a contact, the whole record as JSON in {@link #DATA}.
     */
    public static final class RawContacts {
        static final String PATH = "rawcontacts";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        public static final String ID = "_id";
        public static final String CONTACT_ID = "rawcontact_contact_id";
        public static final String ORIGIN = "rawcontact_origin";
        /** The record's id at its origin (RawContact.getOriginItemId). */
        public static final String ORIGIN_ITEM_ID = "rawcontact_origin_item_id";
        public static final String DELETED = "rawcontact_deleted";
        public static final String SYNC_STATUS = "rawcontact_sync_status";
        public static final String DATA = "rawcontact_data";

        private RawContacts() {
        }
    }

    /**
     * The phone numbers (normalized, as ContactOperationsManager.normalizeNumber gives them) and
     * email addresses of the raw contacts, one row each, for lookups.
     */
    public static final class Data {
        static final String PATH = "data";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        public static final String RAW_CONTACT_ID = "data_rawcontact_id";
        public static final String CONTACT_ID = "data_contacts__id";
        public static final String TYPE = "data_type_id";
        public static final String VALUE = "data_value";
        public static final String TYPE_PHONE = "phone";
        public static final String TYPE_EMAIL = "email";

        private Data() {
        }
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
