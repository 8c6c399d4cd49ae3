/*
 * Presence reasons, each holding the tag text Presence keeps in its tags list; getReasonByName
 * maps text back and returns NONE for names it doesn't match.
 */
package com.valrivio.fuzeapp.domain.model.presence.type;

import com.google.gson.annotations.SerializedName;

/** Reason enum type. */
public enum Reason {

    @SerializedName("meeting")
    MEETING("meeting"),
    @SerializedName("call")
    CALL("call"),
    IDLE("idle"),
    SCREENSHARE("screenShareFromChat"),
    NONE("none");

    /** Property name. */
    private final String name;

    private Reason(String name) {
        this.name = name;
    }

    public static Reason getReasonByName(String name) {
        for (Reason r : Reason.values()) {
            if (name.equals(r.getPropertyName())) {
                return r;
            }
        }
        return NONE;
    }

    public String getPropertyName() {
        return name;
    }
}
