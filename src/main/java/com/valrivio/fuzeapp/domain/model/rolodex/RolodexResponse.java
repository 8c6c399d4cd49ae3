package com.valrivio.fuzeapp.domain.model.rolodex;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Result of a Rolodex contact search: the user's contacts that match. */
public class RolodexResponse {

    @SerializedName("contacts")
    private List<RolodexContact> mContacts;

    public List<RolodexContact> getContacts() {
        return mContacts;
    }

    /** A contact found by a resolution query. */
    public static class ContactResponse {
    }
}
