// Stand-in for the meeting engine's meeting object (native libFuzeJni, not rebuilt): joins through the meeting
// server, keeps the roster it reports (asked again every second) and raises the meeting's events to the sinks
// subscribed on MeetingsManager, on the engine thread.
package com.valrivio.fuzemeeting.applayer.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrivio.fuzemeeting.dispatch.EventSink;
import com.valrivio.fuzemeeting.jni.meetings.CMeetingEvent;
import com.valrivio.fuzemeeting.jni.meetings.IAudioModality;
import com.valrivio.fuzemeeting.jni.meetings.IMeeting;
import com.valrivio.fuzemeeting.log.FuzeLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Meeting {

    /** How often the roster is asked for again while connected. */
    static final long ROSTER_PERIOD_MS = 1000;

    private final String mId;
    private final NoteModality mNoteModality = new NoteModality();
    private final VideoModality mVideoModality = new VideoModality(this);
    private final Map<Long, Attendee> mAttendees = new LinkedHashMap<>();
    private IMeeting.MeetingState mState = IMeeting.MeetingState.MeetingStateConnecting;
    private IMeeting.EndReason mEndReason = IMeeting.EndReason.EndReasonNone;
    private String mName;
    private String mTenantKey;
    private long mSelfId;
    private boolean mAudioConnected;
    private boolean mMuted;
    private ScheduledFuture<?> mRosterPoll;

    Meeting(String id) {
        mId = id;
        mName = id;
    }

    public String getId() {
        return mId;
    }

    /** The meeting's subject once connected; its id until then. */
    public synchronized String getName() {
        return mName;
    }

    /** The host's tenant, once connected. */
    public synchronized String getTenantKey() {
        return mTenantKey;
    }

    public synchronized IMeeting.MeetingState getState() {
        return mState;
    }

    public synchronized IMeeting.EndReason getEndReason() {
        return mEndReason;
    }

    public synchronized Attendee[] getAttendees() {
        return mAttendees.values().toArray(new Attendee[0]);
    }

    /** The user's own roster entry; before the roster arrives, the user named by the display name. */
    public Attendee getLocalAttendee() {
        synchronized (this) {
            if (mAttendees.containsKey(mSelfId)) {
                return mAttendees.get(mSelfId);
            }
        }
        synchronized (ApplayerSession.class) {
            return new Attendee(ApplayerSession.sDisplayName);
        }
    }

    /** The stand-in engine joins ordinary meetings only, never webinars. */
    public boolean isWebinar() {
        return false;
    }

    /** A view of the meeting's audio; release it when done. */
    public AudioModality getAudioModality() {
        return new AudioModality(this);
    }

    /** The meeting's video pods and the user's camera; one per meeting, so pins and maximized pods are kept. */
    public VideoModality getVideoModality() {
        return mVideoModality;
    }

    public NoteModality getNoteModality() {
        return mNoteModality;
    }

    /** Leaves the meeting: the meeting server drops the user from the roster, and the meeting ends (EndReasonLeft). */
    public void leave() {
        mVideoModality.stopCamera();
        final long self;
        synchronized (this) {
            if (mState == IMeeting.MeetingState.MeetingStateEnded) {
                return;
            }
            self = mSelfId;
        }
        ApplayerSession.sEngine.execute(() -> {
            try {
                MeetingServer.call(false, "leaveMeeting", null, "conferenceId", mId, "attendeeId", String.valueOf(self));
            } catch (IOException e) {
                FuzeLogger.error("leaving meeting " + mId + " failed: " + e);
            }
            end(IMeeting.EndReason.EndReasonLeft);
        });
    }

    synchronized IAudioModality.AudioStates getAudioState() {
        return mAudioConnected ? IAudioModality.AudioStates.AudioStateConnected : IAudioModality.AudioStates.AudioStateDisconnected;
    }

    synchronized boolean isMuted() {
        return mMuted;
    }

    /** Mutes or unmutes the user's audio; the roster shows it once the meeting server has it. */
    void setMuted(boolean muted) {
        synchronized (this) {
            if (!mAudioConnected) {
                return;
            }
            mMuted = muted;
        }
        report("audioState", muted ? "MUTED" : "UNMUTED");
    }

    void connectAudio(boolean connected) {
        synchronized (this) {
            mAudioConnected = connected;
            mMuted = false;
        }
        report("audioState", connected ? "UNMUTED" : "OFFLINE");
    }

    /** Tells the meeting server a new state of the user's own roster entry. */
    void report(String field, String value) {
        ApplayerSession.sEngine.execute(() -> {
            long self;
            synchronized (this) {
                if (mState != IMeeting.MeetingState.MeetingStateConnected) {
                    return;
                }
                self = mSelfId;
            }
            try {
                MeetingServer.call(false, "attendeeState", null, "conferenceId", mId, "attendeeId", String.valueOf(self),
                        field, value);
                pollRoster();
            } catch (IOException e) {
                FuzeLogger.error("meeting " + mId + ": " + field + " not reported: " + e);
            }
        });
    }

    /**
     * Connects to the meeting on the engine thread: the meeting server adds the user to the roster
     * (by the signed-in user, or as a guest by the display name). Dial-in and call-me audio come
     * over the phone, so the meeting's own audio stays disconnected for them.
     */
    void connect(IMeeting.JoinMode joinMode, boolean audio, boolean video) {
        synchronized (this) {
            mAudioConnected = audio && joinMode == IMeeting.JoinMode.JoinModeVoip;
            mMuted = false;
        }
        final String token;
        final String name;
        synchronized (ApplayerSession.class) {
            token = ApplayerSession.sUserToken;
            name = ApplayerSession.sDisplayName;
        }
        ApplayerSession.sEngine.execute(() -> {
            JsonObject answer;
            try {
                answer = MeetingServer.call(false, "connect", token, "conferenceId", mId, "name", name,
                        "audioState", mAudioConnected ? "UNMUTED" : "OFFLINE");
            } catch (IOException e) {
                FuzeLogger.error("meeting " + mId + " not reached: " + e);
                end(IMeeting.EndReason.EndReasonConnectionLost);
                return;
            }
            if (answer.get("httpStatus").getAsInt() != 200) {
                end(answer.get("httpStatus").getAsInt() == 404 ? IMeeting.EndReason.EndReasonNotFound
                        : IMeeting.EndReason.EndReasonConnectionLost);
                return;
            }
            synchronized (this) {
                if (mState != IMeeting.MeetingState.MeetingStateConnecting) {
                    return;
                }
                mName = answer.getAsJsonObject("meeting").get("subject").getAsString();
                mTenantKey = answer.getAsJsonObject("meeting").get("tenantKey").getAsString();
                mSelfId = answer.get("self").getAsLong();
                mState = IMeeting.MeetingState.MeetingStateConnected;
            }
            NoteItem note = new NoteItem();
            note.initialize(mId, mId, null, mName);
            mNoteModality.add(note);
            FuzeLogger.info("meeting " + mId + " connected");
            raise(CMeetingEvent.EventType.StateChanged, 0);
            updateRoster(answer);
            if (video) {
                mVideoModality.startCamera();
            }
            synchronized (this) {
                if (mState == IMeeting.MeetingState.MeetingStateConnected) {
                    mRosterPoll = ApplayerSession.sEngine.scheduleWithFixedDelay(this::pollRoster, ROSTER_PERIOD_MS,
                            ROSTER_PERIOD_MS, TimeUnit.MILLISECONDS);
                }
            }
        });
    }

    /** Asks the meeting server for the roster; an ended meeting ends here too. */
    private void pollRoster() {
        try {
            JsonObject answer = MeetingServer.call(true, "roster", null, "conferenceId", mId);
            if (answer.get("httpStatus").getAsInt() == 404 || (answer.has("ended") && answer.get("ended").getAsBoolean())) {
                end(IMeeting.EndReason.EndReasonEndedByHost);
            } else if (answer.get("httpStatus").getAsInt() == 200) {
                updateRoster(answer);
            }
        } catch (IOException e) {
            FuzeLogger.error("meeting " + mId + ": roster not fetched: " + e);
        }
    }

    /** Takes the answer's "roster" and raises an event for each attendee added, changed or removed. */
    private void updateRoster(JsonObject answer) {
        Map<Long, Attendee> roster = new LinkedHashMap<>();
        for (JsonElement entry : answer.getAsJsonArray("roster")) {
            Attendee attendee = new Attendee(entry.getAsJsonObject());
            roster.put(attendee.getId(), attendee);
        }
        List<Object[]> events = new ArrayList<>();
        synchronized (this) {
            if (mState != IMeeting.MeetingState.MeetingStateConnected) {
                return;
            }
            for (Attendee attendee : roster.values()) {
                Attendee known = mAttendees.get(attendee.getId());
                if (known == null) {
                    events.add(new Object[] {CMeetingEvent.EventType.AttendeeAdded, attendee});
                } else if (!known.entry().equals(attendee.entry())) {
                    events.add(new Object[] {CMeetingEvent.EventType.AttendeeChanged, attendee});
                }
            }
            for (Attendee known : mAttendees.values()) {
                if (!roster.containsKey(known.getId())) {
                    events.add(new Object[] {CMeetingEvent.EventType.AttendeeRemoved, known});
                }
            }
            mAttendees.clear();
            mAttendees.putAll(roster);
        }
        for (Object[] event : events) {
            raise((CMeetingEvent.EventType) event[0], ((Attendee) event[1]).getId());
        }
    }

    /** Ends the meeting once, for the reason given; it is no longer the active meeting. */
    void end(IMeeting.EndReason reason) {
        synchronized (this) {
            if (mState == IMeeting.MeetingState.MeetingStateEnded) {
                return;
            }
            mState = IMeeting.MeetingState.MeetingStateEnded;
            mEndReason = reason;
            mAudioConnected = false;
            if (mRosterPoll != null) {
                mRosterPoll.cancel(false);
            }
        }
        mVideoModality.stopCamera();
        synchronized (ApplayerSession.class) {
            if (ApplayerSession.sActiveMeeting == this) {
                ApplayerSession.sActiveMeeting = null;
            }
        }
        FuzeLogger.info("meeting " + mId + " ended: " + reason);
        raise(CMeetingEvent.EventType.StateChanged, 0);
    }

    private void raise(CMeetingEvent.EventType type, long objectId) {
        List<EventSink> sinks;
        synchronized (ApplayerSession.class) {
            sinks = new ArrayList<>(ApplayerSession.sMeetingSinks);
        }
        for (EventSink sink : sinks) {
            sink.onEvent(0, type.ordinal(), objectId, 0, 0, this);
        }
    }
}
