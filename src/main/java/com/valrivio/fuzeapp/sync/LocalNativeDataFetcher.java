/*
 * Reconciles the stored "native" raw contacts with the phone's current contact list in one pass.
 * Stored rows are loaded into a map keyed by origin item id. Each phone contact takes its match
 * out of the map and is written only when it differs. Whatever is left in the map is written as
 * deleted. All writes go into one operation list applied at the end.
 */
package com.valrivio.fuzeapp.sync;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.valrivio.fuzeapp.contacts.rolodex.LocalContactsFetcher;
import com.valrivio.fuzeapp.data.io.manager.ContactOperationsManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.util.IdGeneratorByRandom;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Brings the phone's own contacts into the app for accounts not on Rolodex (Rolodex accounts use
 * ContactUploadHelper.syncLocalContacts instead): each one with numbers becomes a raw contact of
 * origin "native", marked to be uploaded; one gone from the phone is marked deleted.
 */
public class LocalNativeDataFetcher {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(LocalNativeDataFetcher.class);
    private static final String ORIGIN = "native";

    private final Context mContext;

    public LocalNativeDataFetcher(Context context) {
        mContext = context;
    }

    /**
     * Returns the number of contacts written (new, changed or deleted); 0 when the phone's
     * contacts cannot be read.
     */
    public long syncLocalData() {
        // Only rows not yet deleted are loaded, so a contact that comes back after deletion has no
        // match and is written as new with fresh ids.
        Map<String, RawContact> stored = new HashMap<>();
        try (Cursor cursor = mContext.getContentResolver().query(FuzeContract.RawContacts.CONTENT_URI,
                new String[]{FuzeContract.RawContacts.DATA}, FuzeContract.RawContacts.ORIGIN + " = ? AND "
                        + FuzeContract.RawContacts.DELETED + " = 0", new String[]{ORIGIN}, null)) {
            // A null cursor skips the loop, so every phone contact is then treated as new.
            while (cursor != null && cursor.moveToNext()) {
                RawContact rawContact = FuzeGsonUtil.getInstance().fromJson(cursor.getString(0), RawContact.class);
                // When two rows share an origin item id, the later one replaces the earlier in the
                // map.
                stored.put(rawContact.getOriginItemId(), rawContact);
            }
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        long count = 0;
        for (RolodexContact phoneContact : new LocalContactsFetcher(mContext).getContacts()) {
            RawContact rawContact = new RawContact();
            rawContact.setOriginName(ORIGIN);
            rawContact.setOriginItemId(String.valueOf(phoneContact.getContactId()));
            rawContact.setContactType("single");
            rawContact.setName(phoneContact.getName());
            rawContact.setPhones(phoneContact.getPhones());
            // Removing the match leaves in the map exactly the stored contacts no longer on the
            // phone.
            RawContact before = stored.remove(rawContact.getOriginItemId());
            // Reusing the stored local and group ids makes the write update the same row and keeps
            // the JSON comparison below fair. For example, stored id 42 stays 42 instead of
            // getting a new random id that would always differ.
            rawContact.setLocalId(before != null ? before.getLocalId() : new IdGeneratorByRandom().generateLongId());
            rawContact.setGroupId(before != null ? before.getGroupId() : new IdGeneratorByRandom().generateLongId());
            // Equality is by the whole serialized form, so a difference in any serialized field,
            // not only name or phones, triggers a write.
            if (before == null || !FuzeGsonUtil.getInstance().toJson(before).equals(FuzeGsonUtil.getInstance().toJson(rawContact))) {
                write(ops, rawContact);
                count++;
            }
        }
        for (RawContact gone : stored.values()) {
            gone.setDeleted(true);
            // Sync status 0 is the value uploadContacts selects on when it picks contacts to
            // upload.
            gone.setSyncStatus(0);
            write(ops, gone);
            count++;
        }
        try {
            // The batch is applied even when ops is empty.
            mContext.getContentResolver().applyBatch(FuzeContract.CONTENT_AUTHORITY, ops);
        } catch (Exception e) {
            logger.error(logTag, "Phone contacts not stored", e);
            // On failure the count of operations already prepared is discarded and 0 is returned.
            return 0;
        }
        return count;
    }

    private static void write(ArrayList<ContentProviderOperation> ops, RawContact rawContact) {
        // addOrUpdateContact appends its operations to ops and returns ids. Headers are generated
        // from those ids only for contacts that are not deleted.
        ArrayList<Long> ids = new ArrayList<>(ContactOperationsManager.getInstance().addOrUpdateContact(ops, rawContact));
        if (!rawContact.isDeleted()) {
            ContactOperationsManager.getInstance().generateHeaders(ops, ids);
        }
    }
}
