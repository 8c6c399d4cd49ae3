/*
 * Holds one entity's presence as Gson reads it: description, quiet mode, status, timezone and
 * update time. The reason lives in two places. mReason holds the last value given to setReason or
 * read from JSON. The tags list holds reason names, and getReason and the DND checks read only
 * from it. setReason starts a fresh tags list, and addReason can append only after that, so the
 * order of calls decides what getReason returns.
 */
package com.valrivio.fuzeapp.domain.model.presence;

import com.valrivio.fuzeapp.domain.model.presence.type.Reason;
import com.valrivio.fuzeapp.domain.model.presence.type.Status;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/** Presence information. */
public class Presence {

    /** User description. */
    @SerializedName("description")
    private String mDescription;

    /** 'doNotDisturb' feature. */
    @SerializedName("doNotDisturb")
    private Boolean mDoNotDisturb;

    /** User name or id. */
    @SerializedName("entityId")
    private String mEntityId;

    /** Quiet message. */
    @SerializedName("quietMessage")
    private String mQuietMessage;

    /** Quiet mode object. */
    @SerializedName("quietMode")
    private QuietMode mQuietMode;

    /**
     * getReason never reads this field; it works its result out from tags.
     */
    @SerializedName("reason")
    private Reason mReason;

    /** Status object. */
    @SerializedName("status")
    private Status mStatus;

    /** Timezone. */
    @SerializedName("timezone")
    private String mTimezone;

    /** Last update time. */
    @SerializedName("updateAt")
    private String mUpdateAt;

    /**
     * setReason is the only method that creates this list; while it is null, addReason does
     * nothing and hasDNDinfo returns false.
     */
    private List<String> tags;

    /**
     * Appends the reason's property name only when tags already exists, so call setReason first; a
     * null reason changes nothing. Returns this so calls can be chained.
     */
    public final Presence addReason(Reason reason) {
        if (tags != null && reason != null) {
            tags.add(reason.getPropertyName());
        }

        return this;
    }

    public final String getDescription() {
        return mDescription;
    }

    public final String getEntityId() {
        return mEntityId;
    }

    public final String getQuietMessage() {
        return mQuietMessage;
    }

    public final QuietMode getQuietMode() {
        return mQuietMode;
    }

    /**
     * Walks tags from the last entry back. Names Reason doesn't know map to NONE and are skipped,
     * and the first known reason wins, but a SCREENSHARE entry yields null. Example: [call, dnd]
     * gives CALL; [meeting, screenShareFromChat] gives null.
     */
    public final Reason getReason() {
      if (tags != null && !tags.isEmpty()) {
        for (int i = tags.size() - 1; i >= 0; i--) {
          Reason reason = Reason.getReasonByName(tags.get(i));
          if (reason == Reason.SCREENSHARE) {
            return null;
          } else if (reason != Reason.NONE) {
            return reason;
          }
        }
      }
      return null;
    }

    public final Status getStatus() {
        // A missing status reads as OFFLINE, so this getter never returns null.
        return mStatus == null ? Status.OFFLINE : mStatus;
    }

    public final String getTimezone() {
        return mTimezone;
    }

    public final String getUpdateAt() {
        return mUpdateAt;
    }

    public boolean hasDNDinfo() {
        return tags != null;
    }

    public boolean isDNDactive() {
        // DND is a literal "dnd" entry in tags; Reason has no constant with that name, so
        // getReason skips it.
        return tags != null && !tags.isEmpty() && tags.contains("dnd");
    }

    public final void setDescription(String description) {
        mDescription = description;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        mDoNotDisturb = doNotDisturb;
    }

    public final void setEntityId(String entityId) {
        mEntityId = entityId;
    }

    public final void setQuietMode(QuietMode quietMode) {
        mQuietMode = quietMode;
    }

    /**
     * A null reason is ignored. Otherwise tags becomes a new one-entry list, which drops any
     * earlier entries, "dnd" among them.
     */
    public final Presence setReason(Reason reason) {
        if (reason != null) {
            mReason = reason;
            tags = new ArrayList<>();
            tags.add(reason.getPropertyName());
        }
        return this;
    }

    public final void setStatus(Status status) {
        mStatus = status;
    }

    public final void setTimezone(String timezone) {
        mTimezone = timezone;
    }

    public final void setUpdateAt(String updateAt) {
        mUpdateAt = updateAt;
    }
}
