package com.valrivio.fuzeapp.data.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.model.contact.content.work.Work;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexOrganizationUser;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;

import java.util.List;

/**
 * The signed-in user's own details.
 */
public class UserAccountConfig extends TransientSettings {
    private static final String USERNAME = "user.username";
    private static final String TEMP_USERNAME = "user.temp.username";
    private static final String MOBILE_PHONE_NUMBER = "user.mobile.phone.number";
    private static final String PICTURE_URI = "user.picture.uri";
    private static final String RAW_CONTACT = "user.raw.contact";

    public UserAccountConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final String getUsername() {
        return preferences.getString(USERNAME, null);
    }

    public final void setUsername(String username) {
        preferences.edit().putString(USERNAME, username).apply();
    }

    /**
     * The name the user goes by: the name of the user's own record (getUserRawContact), else the
     * display name of the selected SIP account, or the username when that account has none.
     */
    public final String getDisplayName() {
        RawContact own = getUserRawContact();
        if (own.getName() != null && !TextUtils.isEmpty(own.getName().getFullName())) {
            return own.getName().getFullName();
        }
        String displayName = SettingManager.getInstance().getSipAccountConfig().getDisplayName();
        return !TextUtils.isEmpty(displayName) ? displayName : getUsername();
    }

    /**
     * The account name typed on the login page, kept while sign-in is under way.
     */
    public final String getTempUsername() {
        return preferences.getString(TEMP_USERNAME, null);
    }

    public final void setTempUsername(String username) {
        preferences.edit().putString(TEMP_USERNAME, username).apply();
    }

    /**
     * Never null: "" when the user gave no number.
     */
    public final String getMobilePhoneNumber() {
        return preferences.getString(MOBILE_PHONE_NUMBER, "");
    }

    public final void setMobilePhoneNumber(String number) {
        preferences.edit().putString(MOBILE_PHONE_NUMBER, number).apply();
    }

    /**
     * Uri of the user's own picture, or null.
     */
    public final String getPictureUriString() {
        return preferences.getString(PICTURE_URI, null);
    }

    public final void setPictureUriString(String pictureUri) {
        preferences.edit().putString(PICTURE_URI, pictureUri).apply();
    }

    /**
     * The user's own record: as last saved from the profile editor, else the organization
     * directory's record (name, email, number, department), else an empty record.
     */
    public final RawContact getUserRawContact() {
        RawContact own = FuzeGsonUtil.getInstance().fromJson(preferences.getString(RAW_CONTACT, null), RawContact.class);
        if (own == null) {
            RolodexOrganizationUser user = SettingManager.getInstance().getUserOrganizationsConfig().getOrganizationUser();
            own = user != null ? user.toRawContact() : new RawContact();
        }
        return own;
    }

    public final void setUserRawContact(RawContact rawContact) {
        preferences.edit().putString(RAW_CONTACT, FuzeGsonUtil.getInstance().toJson(rawContact)).apply();
    }

    public final String getCompany() {
        List<Work> works = getUserRawContact().getWorks();
        return works == null || works.isEmpty() ? null : works.get(0).getCompany();
    }

    public final String getPosition() {
        List<Work> works = getUserRawContact().getWorks();
        return works == null || works.isEmpty() ? null : works.get(0).getPosition();
    }

    public final String getEmail() {
        List<Email> emails = getUserRawContact().getEmails();
        return emails == null || emails.isEmpty() ? getUsername() : emails.get(0).getAddress();
    }

    public final String getPhoneNumber() {
        List<Phone> phones = getUserRawContact().getPhones();
        return phones == null || phones.isEmpty() ? null : phones.get(0).getOriginal();
    }
}
