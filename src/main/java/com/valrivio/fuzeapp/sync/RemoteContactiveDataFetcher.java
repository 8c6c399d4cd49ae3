package com.valrivio.fuzeapp.sync;

import android.content.Context;

import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.preference.UserAccountConfig;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.contactive.ContactiveUserPresenter;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import java.io.IOException;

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
     * The company directory has no local table in this build, so there is nothing to bring up to
     * date: no operations.
     */
    public long syncContactRevisions() {
        logger.info(logTag, "Contactive directory sync: no local directory store");
        return 0;
    }

    /**
     * Uploads the presenter's contact changes; with no local directory store there are none.
     */
    public long uploadContacts() {
        return 0;
    }
}
