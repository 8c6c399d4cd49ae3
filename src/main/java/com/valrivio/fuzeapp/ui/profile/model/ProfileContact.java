package com.valrivio.fuzeapp.ui.profile.model;

import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.contact.content.Picture;

import java.io.Serializable;
import java.util.List;

/**
 * A contact as a profile shows it: its local id, names and pictures.
 */
public class ProfileContact implements Serializable {

    private long mContactId = -1;
    private List<Name> mNames;
    private List<Picture> mPictures;

    public long getContactId() {
        return mContactId;
    }

    public List<Name> getNames() {
        return mNames;
    }

    public List<Picture> getPictures() {
        return mPictures;
    }
}
