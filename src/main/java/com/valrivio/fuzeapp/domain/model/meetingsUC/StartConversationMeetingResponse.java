/*
 * Adds the attendee name, instance id and meeting id to the status code, key and message inherited
 * from MeetingsUCResponse, with Gson filling every field.
 */
package com.valrivio.fuzeapp.domain.model.meetingsUC;

import com.valrivio.fuzeapp.domain.response.MeetingsUCResponse;

import com.google.gson.annotations.SerializedName;

public class StartConversationMeetingResponse extends MeetingsUCResponse {

    @SerializedName("attendeeName")
    private String mAttendeeName;
    /**
     * Both ids are primitive longs, so they read as 0 when the JSON leaves them out.
     */
    @SerializedName("instanceId")
    private long mInstanceId;
    @SerializedName("meetingId")
    private long mMeetingId;

    public final String getAttendeeName() {
        return mAttendeeName;
    }

    public final long getInstanceId() {
        return mInstanceId;
    }

    public final long getMeetingId() {
        return mMeetingId;
    }

}
