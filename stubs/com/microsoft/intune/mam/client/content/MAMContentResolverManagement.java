// Stand-in for the Intune MAM SDK (not served): hands content access on to the ContentResolver.
package com.microsoft.intune.mam.client.content;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class MAMContentResolverManagement {

    private MAMContentResolverManagement() {
    }

    /**
     * Each call goes straight to the resolver with no Intune check, unlike the MAM SDK, which
     * applies the app protection policy for the current identity.
     */
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Uri insert(ContentResolver resolver, Uri uri, ContentValues values) {
        return resolver.insert(uri, values);
    }

    public static int delete(ContentResolver resolver, Uri uri, String where, String[] selectionArgs) {
        return resolver.delete(uri, where, selectionArgs);
    }

    public static ContentProviderResult[] applyBatch(ContentResolver resolver, String authority,
                                                     ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        return resolver.applyBatch(authority, operations);
    }

    public static String getType(ContentResolver resolver, Uri uri) {
        return resolver.getType(uri);
    }

    public static InputStream openInputStream(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        return resolver.openInputStream(uri);
    }

    public static OutputStream openOutputStream(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        return resolver.openOutputStream(uri);
    }
}
