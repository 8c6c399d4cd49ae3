package com.valrivio.fuzeapp.domain.model.contactive;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;

import java.util.List;

/** The user's contacts changed since a revision, and the revision they bring the device to. */
public class ContactRevisions {

    @SerializedName("revision")
    private long mRevision;

    @SerializedName("contacts")
    private List<RawContact> mContacts;

    public long getRevision() {
        return mRevision;
    }

    public List<RawContact> getContacts() {
        return mContacts;
    }
}
