// Stand-in for the meeting engine's attendee object (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.applayer.model;

public class Attendee {

    private final String mName;

    Attendee(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
