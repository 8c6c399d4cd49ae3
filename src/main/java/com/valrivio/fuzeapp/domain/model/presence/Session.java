/*
 * Holds one presence session of an entity as Gson reads it: its id, heartbeat, inactivity duration
 * and kind, plus nested Meeting, NGChat and Presence objects that are null when the JSON leaves
 * them out. The expiry, start and update times are transient, and Gson by default skips transient
 * fields even when they carry @SerializedName. So these three values never come from or go into
 * JSON. They hold only what their setters put there, and 0 otherwise.
 */
package com.valrivio.fuzeapp.domain.model.presence;

import com.valrivio.fuzeapp.domain.model.presence.type.Kind;

import com.google.gson.annotations.SerializedName;

/** Session information. */
public class Session {

    /** User name or id. */
    @SerializedName("entityId")
    private String mEntityId;

    /** Expire time of this session. */
    @SerializedName("expiresAt")
    private transient long mExpiresAt;

    /** Time of this heartbeat. */
    @SerializedName("heartbeat")
    private long mHeartbeat;

    /** Session id. */
    @SerializedName("id")
    private String mId;

    /** Inactivity duration. */
    @SerializedName("inactiveDuration")
    private long mInativityDuration;

    /** Kind object. */
    @SerializedName("kind")
    private Kind mKind;

    /** Meeting object. */
    @SerializedName("meeting")
    private Meeting mMeeting;

    /** NGChat object. */
    @SerializedName("chat")
    private NGChat mNGChat;

    /** Origin requester. */
    @SerializedName("originRequester")
    private String mOriginRequester;

    /** Origin requester's version. */
    @SerializedName("originVersion")
    private String mOriginVersion;

    /** Presence object of this session. */
    @SerializedName("presence")
    private Presence mPresence;

    /** Time when this session was started. */
    @SerializedName("startedAt")
    private transient long mStartedAt;

    /** Time of last update done on this session. */
    @SerializedName("updatedAt")
    private transient long mUpdatedAt;

    public final String getEntityId() {
        return mEntityId;
    }

    /**
     * Transient field: returns 0 unless setExpiresAt was called on this instance.
     */
    public final long getExpiresAt() {
        return mExpiresAt;
    }

    /**
     * Unlike the three transient times, the heartbeat is read from and written to JSON.
     */
    public final long getHeartbeat() {
        return mHeartbeat;
    }

    public final String getId() {
        return mId;
    }

    /**
     * Backed by the JSON key "inactiveDuration"; reads 0 when the key is absent.
     */
    public long getInativityDuration() {
        return mInativityDuration;
    }

    public final Kind getKind() {
        return mKind;
    }

    /**
     * Returns the presence Meeting with string ids, not the meetings-domain type with long ids.
     */
    public final Meeting getMeeting() {
        return mMeeting;
    }

    public final NGChat getNGChat() {
        return mNGChat;
    }

    public final String getOriginRequester() {
        return mOriginRequester;
    }

    public final String getOriginVersion() {
        return mOriginVersion;
    }

    /**
     * Null when the session JSON has no "presence" object, so check it before calling Presence
     * getters such as getStatus.
     */
    public final Presence getPresence() {
        return mPresence;
    }

    /**
     * Transient field: returns 0 unless setStartedAt was called.
     */
    public final long getStartedAt() {
        return mStartedAt;
    }

    /**
     * Transient field: returns 0 unless setUpdatedAt was called.
     */
    public final long getUpdatedAt() {
        return mUpdatedAt;
    }

    public final void setEntityId(String entityId) {
        mEntityId = entityId;
    }

    /**
     * This setter, with setStartedAt and setUpdatedAt, is the only way the transient times get a
     * value, since deserialization skips them.
     */
    public final void setExpiresAt(long expiresAt) {
        mExpiresAt = expiresAt;
    }

    public final void setHeartbeat(long heartbeat) {
        mHeartbeat = heartbeat;
    }

    public final void setId(String id) {
        mId = id;
    }

    public void setInativityDuration(long inativityDuration) {
        mInativityDuration = inativityDuration;
    }

    public final void setKind(Kind kind) {
        mKind = kind;
    }

    public final void setMeeting(Meeting meeting) {
        mMeeting = meeting;
    }

    public final void setNGChat(NGChat nGChat) {
        mNGChat = nGChat;
    }

    public final void setOriginRequester(String originRequester) {
        mOriginRequester = originRequester;
    }

    public final void setOriginVersion(String originVersion) {
        mOriginVersion = originVersion;
    }

    public final void setPresence(Presence presence) {
        mPresence = presence;
    }

    public final void setStartedAt(long startedAt) {
        mStartedAt = startedAt;
    }

    public final void setUpdatedAt(long updatedAt) {
        mUpdatedAt = updatedAt;
    }

}
