package com.valrivio.fuzeapp.domain.model.contact;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.contact.content.Address;
import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.model.contact.content.Picture;
import com.valrivio.fuzeapp.domain.model.contact.content.work.Work;

import java.io.Serializable;
import java.util.List;

/**
 * One source's record of a contact (e.g. origin "fuze" for contacts made in the app). The raw
 * contacts of one contact share its group id; the local id is the record's key in the app
 * database (-1 until it is stored).
 */
public class RawContact implements Serializable {

    @SerializedName("originName")
    private String mOriginName;

    /** The record's id at its origin (e.g. the phone's contact id, or a generated key). */
    @SerializedName("originItemId")
    private String mOriginItemId;

    @SerializedName("groupId")
    private long mGroupId;

    @SerializedName("localId")
    private long mLocalId = -1;

    /** "single" for a person, "institution" for a company. */
    @SerializedName("contactType")
    private String mContactType;

    @SerializedName("deleted")
    private boolean mDeleted;

    /** 0 while the local change still has to be uploaded, 1 once the server has it. */
    @SerializedName("syncStatus")
    private int mSyncStatus;

    @SerializedName("created")
    private long mCreated;

    @SerializedName("name")
    private Name mName;

    @SerializedName("phones")
    private List<Phone> mPhones;

    @SerializedName("emails")
    private List<Email> mEmails;

    @SerializedName("addresses")
    private List<Address> mAddresses;

    @SerializedName("works")
    private List<Work> mWorks;

    @SerializedName("pictures")
    private List<Picture> mPictures;

    /** A directory user's chat account, e.g. "user:100002"; null for other contacts. */
    @SerializedName("ngChatId")
    private String mNgChatId;

    public final String getOriginName() {
        return mOriginName;
    }

    public final void setOriginName(String originName) {
        mOriginName = originName;
    }

    public final String getOriginItemId() {
        return mOriginItemId;
    }

    public final void setOriginItemId(String originItemId) {
        mOriginItemId = originItemId;
    }

    public final long getGroupId() {
        return mGroupId;
    }

    public final void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    public final long getLocalId() {
        return mLocalId;
    }

    public final void setLocalId(long localId) {
        mLocalId = localId;
    }

    public final String getContactType() {
        return mContactType;
    }

    public final void setContactType(String contactType) {
        mContactType = contactType;
    }

    public final boolean isDeleted() {
        return mDeleted;
    }

    public final void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public final int getSyncStatus() {
        return mSyncStatus;
    }

    public final void setSyncStatus(int syncStatus) {
        mSyncStatus = syncStatus;
    }

    public final long getCreated() {
        return mCreated;
    }

    public final void setCreated(long created) {
        mCreated = created;
    }

    public final Name getName() {
        return mName;
    }

    public final void setName(Name name) {
        mName = name;
    }

    public final List<Phone> getPhones() {
        return mPhones;
    }

    public final void setPhones(List<Phone> phones) {
        mPhones = phones;
    }

    public final List<Email> getEmails() {
        return mEmails;
    }

    public final void setEmails(List<Email> emails) {
        mEmails = emails;
    }

    public final List<Address> getAddresses() {
        return mAddresses;
    }

    public final void setAddresses(List<Address> addresses) {
        mAddresses = addresses;
    }

    public final List<Work> getWorks() {
        return mWorks;
    }

    public final void setWorks(List<Work> works) {
        mWorks = works;
    }

    public final List<Picture> getPictures() {
        return mPictures;
    }

    public final void setPictures(List<Picture> pictures) {
        mPictures = pictures;
    }

    public final String getNgChatId() {
        return mNgChatId;
    }
}
