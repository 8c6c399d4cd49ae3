/*
 * Holds a profile-contact view model for activities that show one contact, feeding it parameters
 * from the launch intent, a new intent or saved state, and persisting its fields on save. The
 * model is created in onMAMCreate after the audio layers are set up and destroyed before the
 * superclass destruction runs, so its getters and the delegating methods here may only be used
 * between those two points. The loaded and basic-info callbacks are empty hooks for subclasses.
 */
package com.valrivio.fuzeapp.ui.base.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.ui.profile.helper.ProfileContactViewModel;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;

import java.util.List;

public abstract class ProfileAwareActivity extends AudioAwareActivity implements ProfileContactViewModel.Listener {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(ProfileAwareActivity.class);

    protected ProfileContactViewModel mProfileContactViewModel;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        mProfileContactViewModel = new ProfileContactViewModel(this);
        mProfileContactViewModel.setListener(this);

        // A saved bundle takes precedence over the intent, so after recreation the parameters come
        // from what onMAMSaveInstanceState wrote rather than from the original launch intent.
        if (savedInstanceState != null) {
            mProfileContactViewModel.updateParams(savedInstanceState);
        } else {
            mProfileContactViewModel.updateParams(getIntent());
        }
    }

    @Override
    public void onMAMDestroy() {
        mProfileContactViewModel.destroy();
        super.onMAMDestroy();
    }

    @Override
    public void onMAMNewIntent(Intent i) {
        super.onMAMNewIntent(i);
        logger.debug(logTag, "Profile - New intent");
        // A new intent replaces the parameters without recreating the model.
        mProfileContactViewModel.updateParams(i);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        // The lookup URI key is written only when a URI exists, stored as its string form; the
        // other string values are written even when null.
        if (mProfileContactViewModel.getLookupUri() != null) {
            outState.putString("profile.uri", mProfileContactViewModel.getLookupUri().toString());
        }
        outState.putString("profile.name", mProfileContactViewModel.getDisplayNameOnly());
        outState.putString("profile.origin", mProfileContactViewModel.getRemoteOriginName());
        outState.putString("profile.XMPPIM", mProfileContactViewModel.getIMAccount());
        outState.putString("profile.firebaseIM", mProfileContactViewModel.getNgAccount());
        outState.putString("profile.phoneNumber", mProfileContactViewModel.getPhoneNumber());

        // The model then adds its own extra state to the same bundle after these profile keys.
        mProfileContactViewModel.safeStateToBundle(outState);
    }

    @Override
    public void onProfileContactLoaded(Pair<Uri, ProfileContact> contact) {
        // expected to be extended
    }

    public void updateParams(Uri contactUri, String contactName, String remoteOriginName, String imAccount, String ngAccount) {
        mProfileContactViewModel.updateParams(contactUri, contactName, remoteOriginName, imAccount, ngAccount);
    }

    @Override
    public void onBasicInfoUpdated() {
        // expected to be overridden by subclasses
    }

    protected final List<Phone> getContactPhones() {
        return mProfileContactViewModel.getContactPhones();
    }

    protected final String getNgAccount() {
        return mProfileContactViewModel.getNgAccount();
    }

    protected final String getIMAccount() {
        return mProfileContactViewModel.getIMAccount();
    }

    public final String getDisplayName() {
        return mProfileContactViewModel.getDisplayName();
    }

    public void deleteParams(Uri contactUri) {
        mProfileContactViewModel.deleteParams(contactUri);
    }

    public ProfileContactViewModel getProfileContactViewModel() {
        return mProfileContactViewModel;
    }
}
