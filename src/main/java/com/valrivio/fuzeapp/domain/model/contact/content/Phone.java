package com.valrivio.fuzeapp.domain.model.contact.content;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.type.contact.PhoneType;

import java.io.Serializable;

/** A contact's phone number as entered ("original") and where it comes from ("source"). */
public class Phone implements Serializable {

    @SerializedName("source")
    private String mSource;

    @SerializedName("original")
    private String mOriginal;

    @SerializedName("type")
    private PhoneType mType;

    public final String getSource() {
        return mSource;
    }

    public final void setSource(String source) {
        mSource = source;
    }

    public final String getOriginal() {
        return mOriginal;
    }

    public final void setOriginal(String original) {
        mOriginal = original;
    }

    public final PhoneType getType() {
        return mType;
    }

    public final void setType(PhoneType type) {
        mType = type;
    }
}
