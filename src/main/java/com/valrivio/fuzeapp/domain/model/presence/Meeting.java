/*
 * Holds the id and instance id of the meeting a presence session belongs to, both kept as strings.
 * Gson fills them from "id" and "instanceId", or the setters set them.
 */
package com.valrivio.fuzeapp.domain.model.presence;

import com.google.gson.annotations.SerializedName;

/** Meeting information. */
public class Meeting {

    /** Meeting id. */
    @SerializedName("id")
    private String mId;

    /** Meeting instance id. */
    @SerializedName("instanceId")
    private String mInstanceId;

    public final String getId() {
        return mId;
    }

    public final String getInstanceId() {
        return mInstanceId;
    }

    public final void setId(String id) {
        mId = id;
    }

    public final void setInstanceId(String instanceId) {
        mInstanceId = instanceId;
    }

}
