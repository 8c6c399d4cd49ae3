package com.valrivio.fuzeapp.domain.model.contact;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.model.contact.content.Picture;

import java.util.List;

/** One source's record of a contact (e.g. origin "fuze" for contacts made in the app). */
public class RawContact {

    @SerializedName("originName")
    private String mOriginName;

    @SerializedName("name")
    private Name mName;

    @SerializedName("phones")
    private List<Phone> mPhones;

    @SerializedName("pictures")
    private List<Picture> mPictures;

    public final String getOriginName() {
        return mOriginName;
    }

    public final void setOriginName(String originName) {
        mOriginName = originName;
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

    public final List<Picture> getPictures() {
        return mPictures;
    }

    public final void setPictures(List<Picture> pictures) {
        mPictures = pictures;
    }
}
