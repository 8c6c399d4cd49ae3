/*
 * Runs SyncHelper.performSync with PhoneBook registered under the platform contacts authority, so
 * the app's reads of the phone's contacts get the single row held in PhoneBook.sContact. Each test
 * fills sContact before it syncs. The first test syncs with READ_CONTACTS denied and then granted,
 * and looks the results up by number with ProfileContactUtil.find. It syncs once more to see the
 * uploaded contact come back from the service. The first test also sets the rolodex lab preference
 * before signing in. The second test leaves that preference alone and polls the rolodex search
 * service until the uploaded phone contact is found there.
 */
package com.valrivio.fuzeapp.sync;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.preference.LabFlags;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexResponse;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.ProfileContactUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The account's sync in SyncHelper's order: the phone's contacts, then the service's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {

    /** The phone's address book (the host's contacts provider): one contact, its number, first and last name. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Index 0 holds the number, 1 the first name and 2 the last name. It is read on every
         * query, so a sync run while it is still null throws a NullPointerException.
         */
        static String[] sContact;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // URIs whose path contains "phones" get the number row, and every other URI gets the
            // name row. Both rows carry id 41, so the phone row and the name row describe the same
            // contact. MatrixCursor throws if the caller's projection has other than three
            // columns, because each row has exactly three values.
            cursor.addRow(uri.getPath().contains("phones") ? new Object[]{41L, sContact[0], 2} : new Object[]{41L, sContact[1], sContact[2]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    private static ProfileContact stored(String number) {
        return ProfileContactUtil.find(RuntimeEnvironment.getApplication().getContentResolver(), -1, null, number);
    }

    private static void sync(boolean contactsPermission) throws Exception {
        // Registering the provider under "com.android.contacts" routes the app's queries of the
        // platform contacts provider to PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        if (contactsPermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        }
        // The sync runs for whichever account AccountHelper holds after signIn.
        new SyncHelper(RuntimeEnvironment.getApplication()).performSync(new SyncResult(), AccountHelper.getInstance().getAccount(), new Bundle());
    }

    @Test
    public void contactiveAccountGetsItsContactsAndImportsPhoneContactsOnlyWithThePermission() throws Exception {
        PhoneBook.sContact = new String[]{"+1 555 0100 401", "Nina", "Native"};
        LabFlags.getInstance().setRolodexPref("RolodexSearch");
        signIn("alice@acme.example", "alice-pass-1");
        sync(false);
        assertNull(stored("+15550100401"));
        assertEquals("Carol Chen", stored("+15550100202").getDisplayName());

        sync(true);
        // The raw contact's origin "native" marks it as imported from the phone's address book.
        assertEquals("native", stored("+15550100401").getRawContacts().get(0).getOriginName());
        assertEquals("Bob Baker", stored("+15550100201").getDisplayName());
        // Uploaded, so the service's next revision brings it back as its own.
        sync(true);
        // The lookup uses another format of the same number. The display name joins the phone
        // row's first and last names.
        assertEquals("Nina Native", stored("(555) 010-0401").getDisplayName());
    }

    @Test
    public void rolodexAccountUploadsPhoneContactsToRolodex() throws Exception {
        PhoneBook.sContact = new String[]{"+1 555 0100 402", "Rita", "Rolodex"};
        signIn("alice@acme.example", "alice-pass-1");
        sync(true);
        AtomicReference<RolodexResponse> found = new AtomicReference<>();
        // Each poll sends a fresh search, and the callback records a result only when it holds
        // contacts. The check reads found, so it stays false until some earlier callback has
        // filled it.
        waitUntil(() -> {
            NetworkManager.getInstance().getRolodexService().search("Rolodex", new Callback<FuzeResponse<RolodexResponse>>() {
                @Override
                public void onResponse(Call<FuzeResponse<RolodexResponse>> call, Response<FuzeResponse<RolodexResponse>> response) {
                    if (!response.body().getData().getContacts().isEmpty()) {
                        found.set(response.body().getData());
                    }
                }

                @Override
                public void onFailure(Call<FuzeResponse<RolodexResponse>> call, Throwable t) {
                }
            });
            return found.get() != null;
        });
        assertEquals("native", found.get().getContacts().get(0).getOriginFieldName());
        // On this path the phone contact is not kept in the local contacts store.
        assertNull(stored("+15550100402"));
    }
}
