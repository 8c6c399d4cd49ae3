package com.valrivio.fuzeapp.domain.model.chat.conversation;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;

import java.util.List;

/** A chat conversation: one-to-one ("oneToOne") or group ("group"). */
public class Conversation {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    /** "oneToOne" or "group". */
    @SerializedName("kind")
    private String mKind;

    /** Entity ids of the participants, e.g. "user:42". */
    @SerializedName("participants")
    private List<String> mParticipants;

    /** Entity ids of the participants with walkie-talkie turned on. */
    @SerializedName("walkieTalkieMembers")
    private List<String> mWalkieTalkieMembers;

    @SerializedName("lastMessage")
    private Message mLastMessage;

    /** Messages the user has not read yet. */
    @SerializedName("unreadCount")
    private int mUnreadCount;

    /** The conversation's persistent meeting, once created. */
    @SerializedName("meetingId")
    private String mMeetingId;

    public final String getId() {
        return mId;
    }

    public final String getName() {
        return mName;
    }

    public final String getKind() {
        return mKind;
    }

    public final List<String> getParticipants() {
        return mParticipants;
    }

    public final List<String> getWalkieTalkieMembers() {
        return mWalkieTalkieMembers;
    }

    public final Message getLastMessage() {
        return mLastMessage;
    }

    public final void setLastMessage(Message lastMessage) {
        mLastMessage = lastMessage;
    }

    public final int getUnreadCount() {
        return mUnreadCount;
    }

    public final void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public final String getMeetingId() {
        return mMeetingId;
    }

    public final void setMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }
}
