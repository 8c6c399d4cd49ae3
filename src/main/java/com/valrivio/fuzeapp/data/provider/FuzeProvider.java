/*
 * Routes content uris to the tables and views of FuzeDatabase: tableFor maps a matched uri to a
 * table name and refuses writes to the three views, and query, update and delete pass the caller's
 * selection through unchanged. insert has two special paths: the headers uri rebuilds a contact's
 * header from its raw contacts, and a raw contact replaces any row with the same id. Every write
 * ends with one change notification on the base uri, and every cursor from query watches that uri,
 * so any change reaches all open cursors.
 */
package com.valrivio.fuzeapp.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;

/**
 * Content provider over FuzeDatabase. The history and the contact tables are readable and
 * writable; the history joined to contacts and the contacts search view are read only. SQLiteQueryBuilder wraps a query's selection in parentheses.
 */
public class FuzeProvider extends ContentProvider {
    /** The base URI: only a delete of everything (at logout). */
    private static final int ALL = 0;
    private static final int HISTORY = 1;
    private static final int HISTORY_CONTACTS = 2;
    private static final int CALL_RATINGS = 3;
    private static final int CONTACTS = 4;
    private static final int CONTACT_HEADERS = 5;
    private static final int CONTACTS_SEARCH = 6;
    private static final int RAW_CONTACTS = 7;
    private static final int DATA = 8;
    private static final int INVITEES = 9;
    /**
     * NO_MATCH is the code for uris that fit no pattern below; tableFor turns it into
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // A null path matches the bare authority, which only delete handles.
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, null, ALL);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.History.PATH, HISTORY);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY,
                FuzeContract.History.PATH + "/" + FuzeContract.History.PATH_CONTACTS, HISTORY_CONTACTS);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.CallRatings.PATH, CALL_RATINGS);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.Contacts.PATH, CONTACTS);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY,
                FuzeContract.Contacts.PATH + "/" + FuzeContract.Contacts.PATH_HEADERS, CONTACT_HEADERS);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY,
                FuzeContract.Contacts.PATH + "/" + FuzeContract.Contacts.PATH_SEARCH, CONTACTS_SEARCH);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.RawContacts.PATH, RAW_CONTACTS);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.Data.PATH, DATA);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.EmailPhoneInviteeLookup.PATH, INVITEES);
        // Both the bare invitees path and one extra segment map to the same view; the extra
        // segment is not read, and the query text reaches SQL only through the selection.
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.EmailPhoneInviteeLookup.PATH + "/*", INVITEES);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * write decides whether the views may be returned; ALL and CONTACT_HEADERS have no case here,
     * so anything other than delete on the base uri or insert on the headers uri throws for them.
     */
    private static String tableFor(Uri uri, boolean write) {
        switch (uriMatcher.match(uri)) {
            case HISTORY:
                return FuzeDatabase.Tables.HISTORY;
            case HISTORY_CONTACTS:
                if (!write) {
                    return FuzeDatabase.Tables.HISTORY_CONTACTS;
                }
                throw new UnsupportedOperationException("Read only: " + uri);
            case CALL_RATINGS:
                return FuzeDatabase.Tables.CALL_RATINGS;
            case CONTACTS:
                return FuzeDatabase.Tables.CONTACTS;
            case RAW_CONTACTS:
                return FuzeDatabase.Tables.RAW_CONTACTS;
            case DATA:
                return FuzeDatabase.Tables.DATA;
            case INVITEES:
                if (!write) {
                    return FuzeDatabase.Tables.EMAIL_PHONE_INVITEES;
                }
                throw new UnsupportedOperationException("Read only: " + uri);
            case CONTACTS_SEARCH:
                if (!write) {
                    return FuzeDatabase.Tables.CONTACTS_SEARCH;
                }
                throw new UnsupportedOperationException("Read only: " + uri);
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Read mode, so the views are allowed; an unknown uri throws before any database access.
        builder.setTables(tableFor(uri, false));
        // The search view has a row per number: one row per contact is kept.
        String groupBy = uriMatcher.match(uri) == CONTACTS_SEARCH ? FuzeContract.Contacts.ID : null;
        // Arguments go in the builder's order: selection and its args, groupBy, no having clause,
        // then sortOrder.
        Cursor cursor = builder.query(FuzeDatabase.getInstance().getReadableDatabase(), projection,
                selection, selectionArgs, groupBy, null, sortOrder);
        // Every change is notified on the whole authority (see notifyChange), so cursors watch it.
        cursor.setNotificationUri(getContext().getContentResolver(), FuzeContract.BASE_CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Uris without a table (select/..., compose) name a screen and have no data type.
        if (uriMatcher.match(uri) == UriMatcher.NO_MATCH) {
            return null;
        }
        tableFor(uri, false);
        // Example: the history uri gives
        // vnd.android.cursor.dir/vnd.com.valrivio.fuzeapp.data.history; an invitees uri with a
        // query appended ends in that query text instead.
        return "vnd.android.cursor.dir/vnd." + FuzeContract.CONTENT_AUTHORITY + "." + uri.getLastPathSegment();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = FuzeDatabase.getInstance().getWritableDatabase();
        long id;
        switch (uriMatcher.match(uri)) {
            case CONTACT_HEADERS:
                // The raw contact's id is read from the values under _id; the returned uri ends in
                // the contact id that buildHeader reports.
                id = buildHeader(db, values.getAsLong(FuzeContract.RawContacts.ID));
                break;
            case RAW_CONTACTS:
                // A raw contact is written whole: a stored one with the same id is replaced.
                id = db.insertWithOnConflict(FuzeDatabase.Tables.RAW_CONTACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                // insertOrThrow raises SQLException on a constraint failure, such as a repeated
                // history_id; view uris throw in tableFor before any write.
                id = db.insertOrThrow(tableFor(uri, true), null, values);
        }
        // Runs on every path, including the headers path when buildHeader wrote nothing.
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A null selection updates every row of the table. A view uri throws before any change, so
        // no notification follows.
        int count = FuzeDatabase.getInstance().getWritableDatabase().update(tableFor(uri, true), values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the base uri clears all five tables; the same selection and args are applied to
        // each, so they must fit every table, and null clears them all.
        if (uriMatcher.match(uri) == ALL) {
            SQLiteDatabase db = FuzeDatabase.getInstance().getWritableDatabase();
            int count = 0;
            // Data rows go before raw contacts, so they are counted in the sum rather than
            // vanishing through the cascade: e.g. 3 history rows, 4 data, 2 raw contacts, 2
            // contacts and 0 ratings return 11.
            for (String table : new String[] {FuzeDatabase.Tables.HISTORY, FuzeDatabase.Tables.DATA, FuzeDatabase.Tables.RAW_CONTACTS,
                    FuzeDatabase.Tables.CONTACTS, FuzeDatabase.Tables.CALL_RATINGS}) {
                count += db.delete(table, selection, selectionArgs);
            }
            notifyChange();
            return count;
        }
        // Views and the headers uri throw here; only the five tables can be deleted from.
        int count = FuzeDatabase.getInstance().getWritableDatabase().delete(tableFor(uri, true), selection, selectionArgs);
        notifyChange();
        return count;
    }

    /**
     * Writes the header of the raw contact's contact from the contact's live raw contacts: name,
     * picture, type and chat account (a directory user's) of the first one, whether any has a number,
     * and deleted when none is left. Other header columns (messaging account, group) are kept.
     * Returns the contact id.
     */
    private static long buildHeader(SQLiteDatabase db, long rawContactId) {
        long contactId;
        // Finds the contact id of the given raw contact, whether or not that raw contact is
        // deleted.
        try (Cursor raw = db.rawQuery("SELECT rawcontact_contact_id FROM " + FuzeDatabase.Tables.RAW_CONTACTS
                + " WHERE _id = ?", new String[]{String.valueOf(rawContactId)})) {
            if (!raw.moveToFirst()) {
                // Nothing is written for an unknown raw contact; insert still notifies and returns
                // a uri ending in -1.
                return -1;
            }
            contactId = raw.getLong(0);
        }
        String[] contactArgs = {String.valueOf(contactId)};
        ContentValues header = new ContentValues();
        // Starts as deleted, and only a live raw contact below resets it, so a contact whose raw
        // contacts are all soft-deleted is marked deleted while its name and picture stay as they
        // were.
        header.put(FuzeContract.Contacts.DELETED, 1);
        try (Cursor live = db.rawQuery("SELECT rawcontact_data FROM " + FuzeDatabase.Tables.RAW_CONTACTS
                + " WHERE rawcontact_contact_id = ? AND rawcontact_deleted = 0 ORDER BY _id", contactArgs)) {
            if (live.moveToFirst()) {
                RawContact first = FuzeGsonUtil.getInstance().fromJson(live.getString(0), RawContact.class);
                header.put(FuzeContract.Contacts.DELETED, 0);
                // A missing name writes an empty display name, not null; a missing or empty
                // picture list writes a null picture.
                header.put(FuzeContract.Contacts.DISPLAY_NAME, first.getName() != null ? first.getName().getFullName() : "");
                header.put(FuzeContract.Contacts.PICTURE, first.getPictures() != null && !first.getPictures().isEmpty()
                        ? first.getPictures().get(0).getLargeUrl() : null);
                header.put("contact_type", first.getContactType());
                // The chat id is set only when present, so a raw contact without one leaves an
                // earlier value in place on update.
                if (first.getNgChatId() != null) {
                    header.put(FuzeContract.Contacts.NG_ACCOUNT, first.getNgChatId());
                }
            }
        }
        // Stores the count of live phone rows, not a flag: two numbers give 2, none gives 0. Data
        // rows are matched by their copied contact id, not through rawcontact_contact_id.
        header.put("contact_has_phone", DatabaseUtils.longForQuery(db, "SELECT count(*) FROM " + FuzeDatabase.Tables.DATA
                + " d JOIN " + FuzeDatabase.Tables.RAW_CONTACTS + " r ON r._id = d.data_rawcontact_id AND r.rawcontact_deleted = 0"
                + " WHERE d.data_contacts__id = ? AND d.data_type_id = 'phone'", contactArgs));
        // Update comes first; when no header row exists yet, one is inserted with _id set to the
        // contact id, so the header and its raw contacts share that id.
        if (db.update(FuzeDatabase.Tables.CONTACTS, header, "_id = ?", contactArgs) == 0) {
            header.put(FuzeContract.Contacts.ID, contactId);
            db.insertOrThrow(FuzeDatabase.Tables.CONTACTS, null, header);
        }
        return contactId;
    }

    /**
     * A history change also changes the joined view, so observers of the whole authority hear it.
     */
    private void notifyChange() {
        // Sent on the base uri, which every cursor from query watches, so one call reaches all of
        // them whichever table changed.
        getContext().getContentResolver().notifyChange(FuzeContract.BASE_CONTENT_URI, null);
    }
}
