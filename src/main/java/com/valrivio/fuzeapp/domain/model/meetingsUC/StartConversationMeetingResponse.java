package com.valrivio.fuzeapp.domain.model.meetingsUC;

import com.valrivio.fuzeapp.domain.response.MeetingsUCResponse;

import z8.c_2;

/**
 * Adds attendee name, instance id and meeting id to the status, key and message fields inherited
 * from MeetingsUCResponse.
 */
public class StartConversationMeetingResponse extends MeetingsUCResponse {

    @c_2("attendeeName")
    private String mAttendeeName;
    @c_2("instanceId")
    private long mInstanceId;
    @c_2("meetingId")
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
