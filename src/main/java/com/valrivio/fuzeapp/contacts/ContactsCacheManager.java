package com.valrivio.fuzeapp.contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.valrivio.fuzeapp.data.provider.FuzeDatabase;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexOrganizationUser;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one cache of contact summaries, by contact key: a chat entity id (NG account) or a phone
 * key. A key not cached yet is looked up in the contacts database, and a chat entity id that no
 * stored contact has (a colleague) in the organization's directory.
 */
public final class ContactsCacheManager {

    /** Receives the contact found for a key, or null when none has it. */
    public interface ContactCallback {
        void onContact(CachedContactSummary contact);
    }

    private static final String CONTACT_COLUMNS = "c._id, c.contact_displayname, c.contact_picture, c.contact_messaging_ng_account";

    private final Map<String, CachedContactSummary> mCache = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static class InstanceHolder {
        private final static ContactsCacheManager instance = new ContactsCacheManager();
    }

    public static ContactsCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    private ContactsCacheManager() {
    }

    /**
     * Reads the database (or the directory) on a cache miss, so it may block briefly. Null for an
     * empty key or when no contact has it.
     */
    public CachedContactSummary getContactByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CachedContactSummary contact = mCache.get(key);
        return contact != null ? contact : load(key);
    }

    /**
     * Looks the key up off the main thread and answers on the main thread. With useCache false the
     * database is read even when the key is cached, refreshing the cached summary.
     */
    public void getContactByKey(final String key, final boolean useCache, final ContactCallback callback) {
        mExecutor.execute(() -> {
            CachedContactSummary contact = null;
            if (!TextUtils.isEmpty(key)) {
                contact = useCache ? getContactByKey(key) : load(key);
                if (contact == null) {
                    mCache.remove(key);
                }
            }
            final CachedContactSummary result = contact;
            mMainHandler.post(() -> callback.onContact(result));
        });
    }

    private CachedContactSummary load(String key) {
        SQLiteDatabase db = FuzeDatabase.getInstance().getReadableDatabase();
        // A plain number ("+15551234567", as the call screens pass it) is a phone key too.
        boolean phoneKey = NGChatUtil.isPhoneKey(key) || PhoneNumberUtils.isGlobalPhoneNumber(key);
        String phoneNumber = phoneKey ? NGChatUtil.extractPhoneKey(key) : null;
        Cursor cursor = phoneKey
                ? db.rawQuery("SELECT " + CONTACT_COLUMNS + " FROM contacts c"
                        + " JOIN data d ON d.data_contacts__id = c._id AND d.data_type_id = 'phone'"
                        + " WHERE d.data_value = ? AND c.contact_deleted = 0 LIMIT 1",
                        new String[]{phoneNumber})
                : db.rawQuery("SELECT " + CONTACT_COLUMNS + " FROM contacts c"
                        + " WHERE c.contact_messaging_ng_account = ? AND c.contact_deleted = 0 LIMIT 1",
                        new String[]{key});
        try {
            if (!cursor.moveToFirst()) {
                return phoneKey ? null : loadFromDirectory(key);
            }
            CachedContactSummary contact = new CachedContactSummary();
            contact.setContactId(cursor.getLong(0));
            contact.setDisplayName(cursor.getString(1));
            contact.setPicture(cursor.getString(2));
            contact.setNGAccount(cursor.getString(3));
            if (phoneKey) {
                contact.setPhoneNumber(phoneNumber);
            }
            mCache.put(key, contact);
            return contact;
        } finally {
            cursor.close();
        }
    }

    /** A colleague's name from the directory record the profile page reads too; null when none is read. */
    private CachedContactSummary loadFromDirectory(String key) {
        try {
            FuzeResponse<RolodexOrganizationUser> response = NetworkManager.getInstance().getRolodexService()
                    .getOrganizationUser("mine", key.replaceFirst("^user[:_]", ""));
            Name name = response != null && response.getData() != null ? response.getData().toRawContact().getName() : null;
            if (name == null || TextUtils.isEmpty(name.getFullName())) {
                return null;
            }
            CachedContactSummary contact = new CachedContactSummary();
            contact.setDisplayName(name.getFullName());
            contact.setNGAccount(key);
            mCache.put(key, contact);
            return contact;
        } catch (Exception e) {
            return null;
        }
    }
}
