package com.valrivio.fuzeapp.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Content provider over FuzeDatabase. The history is readable and writable; the history joined
 * to contacts is read only. SQLiteQueryBuilder wraps a query's selection in parentheses.
 */
public class FuzeProvider extends ContentProvider {
    /** The base URI: only a delete of everything (at logout). */
    private static final int ALL = 0;
    private static final int HISTORY = 1;
    private static final int HISTORY_CONTACTS = 2;
    private static final int CALL_RATINGS = 3;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, null, ALL);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.History.PATH, HISTORY);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY,
                FuzeContract.History.PATH + "/" + FuzeContract.History.PATH_CONTACTS, HISTORY_CONTACTS);
        uriMatcher.addURI(FuzeContract.CONTENT_AUTHORITY, FuzeContract.CallRatings.PATH, CALL_RATINGS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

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
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableFor(uri, false));
        Cursor cursor = builder.query(FuzeDatabase.getInstance().getReadableDatabase(), projection,
                selection, selectionArgs, null, null, sortOrder);
        // Every change is notified on the whole authority (see notifyChange), so cursors watch it.
        cursor.setNotificationUri(getContext().getContentResolver(), FuzeContract.BASE_CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        tableFor(uri, false);
        return "vnd.android.cursor.dir/vnd." + FuzeContract.CONTENT_AUTHORITY + "." + uri.getLastPathSegment();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = FuzeDatabase.getInstance().getWritableDatabase().insertOrThrow(tableFor(uri, true), null, values);
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = FuzeDatabase.getInstance().getWritableDatabase().update(tableFor(uri, true), values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) == ALL) {
            SQLiteDatabase db = FuzeDatabase.getInstance().getWritableDatabase();
            int count = 0;
            for (String table : new String[] {FuzeDatabase.Tables.HISTORY, FuzeDatabase.Tables.RAW_CONTACTS,
                    FuzeDatabase.Tables.CONTACTS, FuzeDatabase.Tables.CALL_RATINGS}) {
                count += db.delete(table, selection, selectionArgs);
            }
            notifyChange();
            return count;
        }
        int count = FuzeDatabase.getInstance().getWritableDatabase().delete(tableFor(uri, true), selection, selectionArgs);
        notifyChange();
        return count;
    }

    /**
     * A history change also changes the joined view, so observers of the whole authority hear it.
     */
    private void notifyChange() {
        getContext().getContentResolver().notifyChange(FuzeContract.BASE_CONTENT_URI, null);
    }
}
