/*
 * Holds an attachment's id and name, filled by Gson from the "id" and "name" keys; Message falls
 * back to it without uploads.
 */
package com.valrivio.fuzeapp.domain.model.chat.conversation;

import com.google.gson.annotations.SerializedName;

/** A file attached to a conversation. */
public class Attachment {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    public final String getId() {
        return mId;
    }

    public final String getName() {
        return mName;
    }
}
