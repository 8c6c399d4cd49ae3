package com.valrivio.fuzeapp.ui.profile.model;

import android.text.TextUtils;

import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contact.content.Address;
import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.model.contact.content.Picture;
import com.valrivio.fuzeapp.domain.model.contact.content.work.Work;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A contact as a profile shows it: its local id (-1 when it is not stored), its chat account and
 * the records (raw contacts) its details come from. The lists join the raw contacts' lists and
 * are never null.
 */
public class ProfileContact implements Serializable {

    private long mContactId = -1;
    private String mDisplayName;
    private String mNgAccount;
    private String mIMAccount;
    private final List<RawContact> mRawContacts = new ArrayList<>();

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    /**
     * The given display name, else the first name of the records.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(mDisplayName) && !getNames().isEmpty()) {
            return getNames().get(0).getFullName();
        }
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /** The contact's chat account (e.g. "user:100002"): set for users of the service. */
    public String getNgAccount() {
        return mNgAccount;
    }

    public void setNgAccount(String ngAccount) {
        mNgAccount = ngAccount;
    }

    public String getIMAccount() {
        return mIMAccount;
    }

    public void setIMAccount(String imAccount) {
        mIMAccount = imAccount;
    }

    public List<RawContact> getRawContacts() {
        return mRawContacts;
    }

    public List<Name> getNames() {
        List<Name> names = new ArrayList<>();
        for (RawContact rawContact : mRawContacts) {
            if (rawContact.getName() != null) {
                names.add(rawContact.getName());
            }
        }
        return names;
    }

    public List<Picture> getPictures() {
        return join(RawContact::getPictures);
    }

    public List<Phone> getPhones() {
        return join(RawContact::getPhones);
    }

    public List<Email> getEmails() {
        return join(RawContact::getEmails);
    }

    public List<Work> getWorks() {
        return join(RawContact::getWorks);
    }

    public List<Address> getAddresses() {
        return join(RawContact::getAddresses);
    }

    public boolean isInstitution() {
        for (RawContact rawContact : mRawContacts) {
            if ("institution".equals(rawContact.getContactType())) {
                return true;
            }
        }
        return false;
    }

    public boolean doesCompanyExist() {
        return !getWorks().isEmpty() && !TextUtils.isEmpty(getWorks().get(0).getCompany());
    }

    public boolean doesPositionExist() {
        return !getWorks().isEmpty() && !TextUtils.isEmpty(getWorks().get(0).getPosition());
    }

    /** A user of the service: someone the user can chat with. */
    public boolean isFuzeContact() {
        return !TextUtils.isEmpty(mNgAccount);
    }

    /** A guest invited to the service (a record from origin "guest"). */
    public boolean isGuest() {
        for (RawContact rawContact : mRawContacts) {
            if ("guest".equalsIgnoreCase(rawContact.getOriginName())) {
                return true;
            }
        }
        return false;
    }

    private <T> List<T> join(Function<RawContact, List<T>> list) {
        List<T> joined = new ArrayList<>();
        for (RawContact rawContact : mRawContacts) {
            if (list.apply(rawContact) != null) {
                joined.addAll(list.apply(rawContact));
            }
        }
        return joined;
    }
}
