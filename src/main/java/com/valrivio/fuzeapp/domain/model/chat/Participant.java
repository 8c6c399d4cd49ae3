/*
 * A participant record filled by Gson and also Java-serializable, identified by entityId plus
 * tenantKey, with an attendee id and a nested set of state timestamps. equals, hashCode and
 * toString use only the two identity fields. Copies that differ in attendeeId or states therefore
 * count as the same participant in sets and maps and print alike.
 */
package com.valrivio.fuzeapp.domain.model.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

@SuppressWarnings({"PMD.DataClass", "PMD.PreserveStackTrace", "PMD.BeanMembersShouldSerialize",
        "PMD.ImmutableField", "PMD.AvoidMutableFields", "PMD.SimplifyBooleanReturns",
        "PMD.SimplifyBooleanExpressions", "PMD.AtLeastOneConstructor", "PMD.AvoidFieldNameMatchingMethodName",
        "PMD.BooleanGetMethodName"})
public class Participant implements Serializable {

    @SerializedName("entityId")
    private String mEntityId;

    @SerializedName("tenantKey")
    private String mTenantKey;

    @SerializedName("attendeeId")
    private String mAttendeeId;

    @SerializedName("states")
    private States mStates;

    public final String getEntityId() {
        return mEntityId;
    }

    public final void setEntityId(final String entityId) {
        mEntityId = entityId;
    }

    public final String getTenantKey() {
        return mTenantKey;
    }

    public final void setTenantKey(final String tenantKey) {
        mTenantKey = tenantKey;
    }

    public final String getAttendeeId() {
        return mAttendeeId;
    }

    public final void setAttendeeId(final String attendeeId) {
        mAttendeeId = attendeeId;
    }

    public final States getStates() {
        return mStates;
    }

    public final void setStates(final States states) {
        mStates = states;
    }

    // States is a non-static inner class, so each instance keeps a reference to its enclosing
    // Participant, and Java serialization writes that Participant along with it.
    public class States implements Serializable {

        /**
         * Each state is a Date that stays null until its key appears. Nothing here keeps them
         * exclusive, so several can be set at once.
         */
        @SerializedName("missed")
        private Date mMissed;

        @SerializedName("ringing")
        private Date mRinging;

        @SerializedName("joined")
        private Date mJoined;

        @SerializedName("exited")
        private Date mExited;

        @SerializedName("waiting")
        private Date mWaiting;

        public final Date getMissed() {
            return mMissed;
        }

        public final void setMissed(final Date missed) {
            mMissed = missed;
        }

        public final Date getRinging() {
            return mRinging;
        }

        public final void setRinging(final Date ringing) {
            mRinging = ringing;
        }

        public final Date getJoined() {
            return mJoined;
        }

        public final void setJoined(final Date joined) {
            mJoined = joined;
        }

        public final Date getExited() {
            return mExited;
        }

        public final void setExited(final Date exited) {
            mExited = exited;
        }

        public final Date getWaiting() {
            return mWaiting;
        }

        public final void setWaiting(final Date waiting) {
            mWaiting = waiting;
        }
    }

    // region java-base

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // Participant, which keeps equals symmetric.
        if (null == object || getClass() != object.getClass()) {
            return false;
        }
        final Participant that = (Participant) object;
        // attendeeId and states are left out, so two records with equal entityId and tenantKey are
        // equal, including when both pairs are null.
        return Objects.equals(mEntityId, that.mEntityId)
                && Objects.equals(mTenantKey, that.mTenantKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. Calling setEntityId or setTenantKey on
        // a participant held in a HashSet, or used as a HashMap key, leaves it stored under its
        // old hash.
        return Objects.hash(mEntityId, mTenantKey);
    }

    @Override
    public String toString() {
        return "Participant{"
                + "mEntityId='" + mEntityId + '\''
                + ", mTenantKey='" + mTenantKey + '\''
                + '}';
    }

    // endregion
}
