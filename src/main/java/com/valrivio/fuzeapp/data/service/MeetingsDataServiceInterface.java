/*
 * Holds MeetingFieldBuilder, which gathers meeting form fields into a map for the meetings
 * service's create and update calls. Each setter writes one key and returns the builder for
 * chaining, and build() copies the map out.
 */
package com.valrivio.fuzeapp.data.service;

import com.valrivio.fuzeapp.domain.model.meetings.Mode;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The meetings service's form fields for creating or changing a meeting.
 */
public interface MeetingsDataServiceInterface {

    /**
     * Collects the fields of a meeting to create or change; only the fields set are sent. Times go
     * as epoch milliseconds and the invitees' emails as one comma-separated field.
     */
    class MeetingFieldBuilder {

        /**
         * A key appears only after its setter runs, and calling a setter twice keeps the last
         * value. HashMap keeps no key order, and a null subject is stored as a null value.
         */
        private final Map<String, Object> mFields = new HashMap<>();

        public MeetingFieldBuilder setSubject(String subject) {
            mFields.put("subject", subject);
            return this;
        }

        public MeetingFieldBuilder setStartTime(Date startTime) {
            // Stored as epoch milliseconds, so a Date one second after 1970-01-01T00:00:00Z gives
            // 1000. A null Date throws NullPointerException here; setEndTime works the same way.
            mFields.put("startTime", startTime.getTime());
            return this;
        }

        public MeetingFieldBuilder setEndTime(Date endTime) {
            mFields.put("endTime", endTime.getTime());
            return this;
        }

        public MeetingFieldBuilder setAutoRecord(boolean autoRecord) {
            mFields.put("autoRecord", autoRecord);
            return this;
        }

        public MeetingFieldBuilder setDisplayToolFree(boolean displayTollFree) {
            mFields.put("displayTollFree", displayTollFree);
            return this;
        }

        public MeetingFieldBuilder setDisplayInternationalDial(boolean displayInternationalDial) {
            mFields.put("displayInternationalDial", displayInternationalDial);
            return this;
        }

        public MeetingFieldBuilder setAutoAccept(boolean autoAccept) {
            mFields.put("autoAccept", autoAccept);
            return this;
        }

        public MeetingFieldBuilder setEnableChimes(boolean enableChimes) {
            mFields.put("enableChimes", enableChimes);
            return this;
        }

        public MeetingFieldBuilder setMode(Mode mode) {
            // Sent as the mode's name() string.
            mFields.put("mode", mode.name());
            return this;
        }

        public MeetingFieldBuilder setSendInvitation(boolean sendInvitation) {
            mFields.put("sendInvitation", sendInvitation);
            return this;
        }

        public MeetingFieldBuilder setEmails(List<String> emails) {
            // Joined with commas and no spaces: ["a", "b"] gives "a,b", and an empty list gives an
            // empty string.
            mFields.put("emails", String.join(",", emails));
            return this;
        }

        public Map<String, Object> build() {
            // Returns a copy, so later setter calls on the builder do not change a map already
            // handed out.
            return new HashMap<>(mFields);
        }
    }
}
