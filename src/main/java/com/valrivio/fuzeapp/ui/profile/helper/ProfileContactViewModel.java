package com.valrivio.fuzeapp.ui.profile.helper;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.UriUtils;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexOrganizationUser;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.ProfileContactUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The contact a profile screen shows. Its parameters (lookup uri, name, origin, chat accounts,
 * number) come from the profile.* extras of IntentUtils, from a select uri or from a saved
 * bundle; the contact is then loaded off the main thread: the stored one, else for a user of the
 * service their directory record, else what the parameters tell. The listener hears of each load
 * on the main thread, and loads again when the stored contacts change.
 */
public class ProfileContactViewModel {

    /** Told on the main thread. */
    public interface Listener {
        /** The loaded contact with the uri it was looked up by. */
        void onProfileContactLoaded(Pair<Uri, ProfileContact> contact);

        /** The name shown changed with the load. */
        void onBasicInfoUpdated();
    }

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(ProfileContactViewModel.class);

    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ContentObserver mObserver = new ContentObserver(mMainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            load();
        }
    };
    private Listener mListener;
    private Uri mLookupUri;
    private String mDisplayName;
    private String mRemoteOriginName;
    private String mIMAccount;
    private String mNgAccount;
    private String mPhoneNumber;
    private String mConversationId;
    private ProfileContact mProfileContact;
    private boolean mObserving;
    /** Counts the loads asked for, so only the answer of the latest is delivered. */
    private int mGeneration;

    public ProfileContactViewModel(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Reads the profile.* values of a bundle (extras or saved state) and loads. */
    public void updateParams(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String uri = bundle.getString("profile.uri");
        mConversationId = bundle.getString("profile.conversation");
        mPhoneNumber = bundle.getString("profile.phoneNumber");
        updateParams(TextUtils.isEmpty(uri) || "null".equals(uri) ? null : Uri.parse(uri), bundle.getString("profile.name"),
                bundle.getString("profile.origin"), bundle.getString("profile.XMPPIM"), bundle.getString("profile.firebaseIM"));
    }

    /** The intent's profile.* extras, else what its select uri names. */
    public void updateParams(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey("profile.uri")) {
            updateParams(intent.getExtras());
        } else if (intent.getData() != null) {
            Uri data = intent.getData();
            mConversationId = data.getQueryParameter("conversationId");
            mPhoneNumber = data.getQueryParameter("phoneNumber");
            updateParams(data, null, null, data.getQueryParameter("jabberId"), data.getQueryParameter("ngAccount"));
        }
    }

    public void updateParams(Uri contactUri, String contactName, String remoteOriginName, String imAccount, String ngAccount) {
        mLookupUri = contactUri;
        mDisplayName = contactName;
        mRemoteOriginName = remoteOriginName;
        mIMAccount = imAccount;
        mNgAccount = ngAccount;
        mProfileContact = null;
        if (!mObserving) {
            mContext.getContentResolver().registerContentObserver(FuzeContract.BASE_CONTENT_URI, true, mObserver);
            mObserving = true;
        }
        load();
    }

    /** The contact of this uri was deleted: the profile no longer names it. */
    public void deleteParams(Uri contactUri) {
        if (contactUri != null && contactUri.equals(mLookupUri)) {
            mLookupUri = null;
            mProfileContact = null;
            mGeneration++;
        }
    }

    /** Adds to the state what ProfileAwareActivity does not keep. */
    public void safeStateToBundle(Bundle outState) {
        outState.putString("profile.conversation", mConversationId);
    }

    /** Stops loading and listening. */
    public void destroy() {
        mListener = null;
        if (mObserving) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserving = false;
        }
        mExecutor.shutdownNow();
    }

    private void load() {
        if (mExecutor.isShutdown()) {
            return;
        }
        final int generation = ++mGeneration;
        final long contactId = getContactId();
        final String ngAccount = mNgAccount;
        final String phoneNumber = mPhoneNumber;
        final Uri lookupUri = mLookupUri != null ? mLookupUri
                : UriUtils.buildSelectUri(contactId, mConversationId, mIMAccount, ngAccount, phoneNumber);
        mExecutor.execute(() -> {
            ProfileContact contact = ProfileContactUtil.find(mContext.getContentResolver(), contactId, ngAccount, phoneNumber);
            if (contact == null) {
                contact = ProfileContactUtil.fromDetails(mDisplayName, phoneNumber, mIMAccount, ngAccount);
                addDirectoryRecord(contact, ngAccount);
            }
            final ProfileContact loaded = contact;
            mMainHandler.post(() -> onLoaded(generation, lookupUri, loaded));
        });
    }

    private void onLoaded(int generation, Uri lookupUri, ProfileContact contact) {
        if (generation != mGeneration) {
            return;
        }
        String shownBefore = getDisplayName();
        mProfileContact = contact;
        if (mListener != null) {
            mListener.onProfileContactLoaded(Pair.create(lookupUri, contact));
            if (!TextUtils.equals(shownBefore, getDisplayName())) {
                mListener.onBasicInfoUpdated();
            }
        }
    }

    /**
     * For a user of the service, the record of their organization's directory (name, email,
     * department, number) joins the profile; none when the directory cannot be reached.
     */
    private static void addDirectoryRecord(ProfileContact contact, String ngAccount) {
        if (TextUtils.isEmpty(ngAccount)) {
            return;
        }
        try {
            FuzeResponse<RolodexOrganizationUser> response = NetworkManager.getInstance().getRolodexService()
                    .getOrganizationUser("mine", ngAccount.replaceFirst("^user[:_]", ""));
            if (response != null && response.getData() != null) {
                RawContact record = response.getData().toRawContact();
                contact.getRawContacts().clear();
                contact.getRawContacts().add(record);
                if (TextUtils.isEmpty(contact.getDisplayName()) && record.getName() != null) {
                    contact.setDisplayName(record.getName().getFullName());
                }
            }
        } catch (Exception e) {
            logger.warn(logTag, "Directory record not read", e);
        }
    }

    private long getContactId() {
        if (mLookupUri != null && mLookupUri.getPathSegments().size() > 1) {
            try {
                return Long.parseLong(mLookupUri.getPathSegments().get(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public Uri getLookupUri() {
        return mLookupUri;
    }

    /** The contact loaded last; null before the first load. */
    public ProfileContact getProfileContact() {
        return mProfileContact;
    }

    /** The name to show: the contact's, else the number. */
    public String getDisplayName() {
        String name = getDisplayNameOnly();
        return TextUtils.isEmpty(name) ? getPhoneNumber() : name;
    }

    /** The contact's name, without falling back to the number. */
    public String getDisplayNameOnly() {
        if (mProfileContact != null && !TextUtils.isEmpty(mProfileContact.getDisplayName())) {
            return mProfileContact.getDisplayName();
        }
        return mDisplayName;
    }

    public String getRemoteOriginName() {
        return mRemoteOriginName;
    }

    public String getIMAccount() {
        return mIMAccount;
    }

    public String getNgAccount() {
        return mNgAccount;
    }

    /** The number the profile was opened with, else the contact's first. */
    public String getPhoneNumber() {
        if (TextUtils.isEmpty(mPhoneNumber) && !getContactPhones().isEmpty()) {
            return getContactPhones().get(0).getOriginal();
        }
        return mPhoneNumber;
    }

    public List<Phone> getContactPhones() {
        return mProfileContact != null ? mProfileContact.getPhones() : new ArrayList<>();
    }
}
