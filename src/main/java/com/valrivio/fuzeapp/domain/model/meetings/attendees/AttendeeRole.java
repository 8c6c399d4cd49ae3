/*
 * Lists the five attendee roles a meetings payload can hold, and Gson matches each role's JSON
 * string to its constant through @SerializedName.
 */
package com.valrivio.fuzeapp.domain.model.meetings.attendees;

import com.google.gson.annotations.SerializedName;

public enum AttendeeRole {

    @SerializedName("Moderator")
    MODERATOR("Moderator"),
    @SerializedName("Delegate")
    DELEGATE("Delegate"),
    @SerializedName("Presenter")
    PRESENTER("Presenter"),
    @SerializedName("Attending")
    ATTENDING("Attending"),
    @SerializedName("Attendee")
    ATTENDEE("Attendee");

    private final String value;

    AttendeeRole(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
