package com.valrivio.fuzeapp.domain.model.meetings.attendees;

import z8.c_2;

/**
 * Each constant stores the same string as its annotation, and getValue returns that string.
 */
public enum AttendeeRole {

    @c_2("Moderator")
    MODERATOR("Moderator"),
    @c_2("Delegate")
    DELEGATE("Delegate"),
    @c_2("Presenter")
    PRESENTER("Presenter"),
    @c_2("Attending")
    ATTENDING("Attending"),
    @c_2("Attendee")
    ATTENDEE("Attendee");

    private final String value;

    AttendeeRole(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
