package com.valrivio.fuzeapp.sync;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.valrivio.fuzeapp.data.io.manager.ContactOperationsManager;
import com.valrivio.fuzeapp.data.preference.ContactiveAccountConfig;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.preference.UserAccountConfig;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.util.IdGeneratorByRandom;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.contactive.ContactRevisions;
import com.valrivio.fuzeapp.domain.model.contactive.ContactiveUserPresenter;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import com.valrivio.fuzeapp.util.FuzeGsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's Contactive data (used when the account is not on Rolodex). Blocking: run it
 * off the main thread.
 */
public class RemoteContactiveDataFetcher {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(RemoteContactiveDataFetcher.class);

    private final Context mContext;

    public RemoteContactiveDataFetcher(Context context) {
        mContext = context;
    }

    /**
     * Fetches the user presenter (services, devices) and stores it. False when it could not be
     * fetched, which the callers treat as "not signed in to Contactive".
     */
    public boolean updateContactiveUserPresenter() {
        try {
            FuzeResponse<ContactiveUserPresenter> response =
                    NetworkManager.getInstance().getContactiveService().getUserPresenter();
            if (response != null && response.getData() != null) {
                return SettingManager.getInstance().getContactiveAccountConfig()
                        .setContactiveUserPresenter(response.getData());
            }
        } catch (IOException e) {
            logger.error(logTag, "Contactive user presenter not fetched", e);
        }
        return false;
    }

    /**
     * Refreshes the stored profile (the user presenter) and marks the time of this session.
     */
    public void refreshUserProfile() {
        if (updateContactiveUserPresenter()) {
            SettingManager.getInstance().getContactiveAccountConfig()
                    .setContactiveLastSession(System.currentTimeMillis());
        }
    }

    /**
     * Keeps the user's own record (as just saved from the profile editor) as the user's details;
     * its picture becomes the user's picture.
     */
    public void fetchUserInfo(RawContact rawContact) {
        UserAccountConfig user = SettingManager.getInstance().getUserAccountConfig();
        user.setUserRawContact(rawContact);
        if (rawContact.getPictures() != null && !rawContact.getPictures().isEmpty()) {
            user.setPictureUriString(rawContact.getPictures().get(0).getLargeUrl());
        }
    }

    /**
     * Brings the user's contacts up to the service's latest revision: each changed contact is
     * stored (as uploaded, under the local id it has), a deleted one is marked deleted. Returns the
     * number of contacts written; 0 when the service cannot be reached.
     */
    public long syncContactRevisions() {
        try {
            ContactiveAccountConfig config = SettingManager.getInstance().getContactiveAccountConfig();
            FuzeResponse<ContactRevisions> response = NetworkManager.getInstance().getContactiveService()
                    .getContactRevisions(config.getContactiveCloudRevision());
            if (response == null || response.getData() == null) {
                return 0;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (RawContact contact : response.getData().getContacts()) {
                long localId = localIdOf(contact.getOriginItemId());
                contact.setLocalId(localId >= 0 ? localId : new IdGeneratorByRandom().generateLongId());
                contact.setSyncStatus(1);
                ArrayList<Long> ids = new ArrayList<>(ContactOperationsManager.getInstance().addOrUpdateContact(ops, contact));
                if (!contact.isDeleted()) {
                    ContactOperationsManager.getInstance().generateHeaders(ops, ids);
                }
            }
            mContext.getContentResolver().applyBatch(FuzeContract.CONTENT_AUTHORITY, ops);
            config.setContactiveCloudRevision(response.getData().getRevision());
            return response.getData().getContacts().size();
        } catch (Exception e) {
            logger.error(logTag, "Contact revisions not synced", e);
            return 0;
        }
    }

    /**
     * Uploads the contacts changed on this device (made, edited or deleted, and not uploaded yet)
     * and marks them uploaded. Returns how many were uploaded.
     */
    public long uploadContacts() {
        List<RawContact> changed = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(FuzeContract.RawContacts.CONTENT_URI,
                new String[]{FuzeContract.RawContacts.DATA}, FuzeContract.RawContacts.SYNC_STATUS + " = 0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                changed.add(FuzeGsonUtil.getInstance().fromJson(cursor.getString(0), RawContact.class));
            }
        }
        if (changed.isEmpty()) {
            return 0;
        }
        try {
            NetworkManager.getInstance().getContactiveService().uploadContacts(changed);
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (RawContact contact : changed) {
                ops.add(ContentProviderOperation.newUpdate(FuzeContract.RawContacts.CONTENT_URI)
                        .withValue(FuzeContract.RawContacts.SYNC_STATUS, 1)
                        .withSelection(FuzeContract.RawContacts.ID + " = ?", new String[]{String.valueOf(contact.getLocalId())})
                        .build());
            }
            mContext.getContentResolver().applyBatch(FuzeContract.CONTENT_AUTHORITY, ops);
            return changed.size();
        } catch (Exception e) {
            logger.error(logTag, "Contacts not uploaded", e);
            return 0;
        }
    }

    /** The local id of the stored raw contact with this origin item id, -1 when there is none. */
    private long localIdOf(String originItemId) {
        try (Cursor cursor = mContext.getContentResolver().query(FuzeContract.RawContacts.CONTENT_URI,
                new String[]{FuzeContract.RawContacts.ID}, FuzeContract.RawContacts.ORIGIN_ITEM_ID + " = ?",
                new String[]{String.valueOf(originItemId)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }
}
