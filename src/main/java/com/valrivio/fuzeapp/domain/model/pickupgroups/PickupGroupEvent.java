package com.valrivio.fuzeapp.domain.model.pickupgroups;

import com.google.gson.annotations.SerializedName;

/** A call ringing one of the user's pickup groups, as the event stream tells of it. */
public class PickupGroupEvent {

    /** RINGING: the group's members may pick the call up; ANSWERED: a member did; ENDED: the caller hung up. */
    public enum Status {
        RINGING, ANSWERED, ENDED
    }

    @SerializedName("callId")
    private String mCallId;

    @SerializedName("groupId")
    private int mGroupId;

    @SerializedName("groupName")
    private String mGroupName;

    @SerializedName("callerIdNumber")
    private String mCallerIdNumber;

    @SerializedName("callerIdName")
    private String mCallerIdName;

    @SerializedName("status")
    private Status mStatus;

    public final String getCallId() {
        return mCallId;
    }

    public final int getGroupId() {
        return mGroupId;
    }

    public final String getGroupName() {
        return mGroupName;
    }

    public final String getCallerIdNumber() {
        return mCallerIdNumber;
    }

    public final String getCallerIdName() {
        return mCallerIdName;
    }

    public final Status getStatus() {
        return mStatus;
    }
}
