package com.valrivio.fuzeapp.controller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.AttendeeDeletedEvent;
import com.valrivio.fuzeapp.data.bus.event.AttendeeUpdatedEvent;
import com.valrivio.fuzeapp.data.bus.event.meetings.MeetingBusEvent;
import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.MeetingsDataServiceInterface;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.AttendeeRole;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee;
import com.valrivio.fuzeapp.domain.model.meetings.User;
import com.valrivio.fuzeapp.domain.response.MeetingsResponse;
import com.valrivio.fuzeapp.statusreporting.UpcomingMeetingNotification;
import com.valrivio.fuzeapp.ui.meetings.PresenterStatusEvent;
import com.valrivio.fuzeapp.ui.meetings.bus.UserPreferencesLoadedEvent;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.valrivio.fuzemeeting.applayer.model.Application;
import com.valrivio.fuzemeeting.applayer.model.Attendee;
import com.valrivio.fuzemeeting.applayer.model.MeetingsManager;
import com.valrivio.fuzemeeting.dispatch.EventSink;
import com.valrivio.fuzemeeting.jni.meetings.CMeetingEvent;
import com.valrivio.fuzemeeting.jni.meetings.IMeeting;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's side of meetings: whether the meeting applayer was set up for this user, and bringing
 * it back when a meeting screen comes to the foreground after the app signed it out; the user's
 * meeting lists; the roster of the meeting in progress, kept from the applayer's events, which go
 * out on the bus (MeetingBusEvent, AttendeeUpdatedEvent, AttendeeDeletedEvent).
 */
public class FuzeMeetingsManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeMeetingsManager.class);
    /** How long before a meeting starts its reminder shows. */
    private static final long REMINDER_MS = 10 * 60 * 1000;

    private Application mApplayer;
    private Meeting[] mUpcomingMeetings = new Meeting[0];
    private Meeting[] mPastMeetings = new Meeting[0];
    private boolean mMeetingsFetched;
    /** Answers still awaited of the last refreshMeetings (upcoming and past). */
    private int mPendingLists;
    private User mUser;
    private boolean mUserRequested;
    /** The roster of the meeting in progress, by attendee id. */
    private final Map<Long, MeetingAttendee> mAttendees = new LinkedHashMap<>();

    public FuzeMeetingsManager() {
        getMeetingsManager().subscribeForEvents(new EventSink() {
            @Override
            public void onEvent(long sourceId, int eventType, long objectId, int objectType, long categoryId, Object payload) {
                onMeetingEvent(CMeetingEvent.EventType.values()[eventType], objectId,
                        (com.valrivio.fuzemeeting.applayer.model.Meeting) payload);
            }
        });
    }

    /** The applayer's meetings, to join one or ask for the one in progress. */
    public MeetingsManager getMeetingsManager() {
        return new MeetingsManager();
    }

    /** The attendees of the meeting in progress, as last reported. */
    public synchronized List<MeetingAttendee> getAttendees() {
        return new ArrayList<>(mAttendees.values());
    }

    private void onMeetingEvent(CMeetingEvent.EventType type, long attendeeId, com.valrivio.fuzemeeting.applayer.model.Meeting meeting) {
        Object event = null;
        synchronized (this) {
            if (type == CMeetingEvent.EventType.StateChanged) {
                mAttendees.clear();
                if (meeting.getState() != IMeeting.MeetingState.MeetingStateConnecting) {
                    event = new MeetingBusEvent(meeting.getState() == IMeeting.MeetingState.MeetingStateConnected
                            ? MeetingBusEvent.Type.JOINED : MeetingBusEvent.Type.ENDED, meeting.getId());
                }
            } else if (type == CMeetingEvent.EventType.AttendeeRemoved) {
                MeetingAttendee removed = mAttendees.remove(attendeeId);
                event = removed == null ? null : new AttendeeDeletedEvent(attendeeId, removed);
            } else {
                for (Attendee attendee : meeting.getAttendees()) {
                    if (attendee.getId() == attendeeId) {
                        MeetingAttendee updated = toMeetingAttendee(attendee, meeting.getLocalAttendee().getId());
                        mAttendees.put(attendeeId, updated);
                        event = new AttendeeUpdatedEvent(attendeeId, updated);
                        if (updated.isSelf()) {
                            BusProvider.getInstance().post(new PresenterStatusEvent(isPromoted(updated)));
                        }
                    }
                }
            }
        }
        if (event != null) {
            BusProvider.getInstance().post(event);
        }
    }

    /** The host, a moderator, presenter or delegate: who may present and edit the shared note. */
    public static boolean isPromoted(MeetingAttendee attendee) {
        return attendee.isHost() || attendee.getRole() == AttendeeRole.MODERATOR
                || attendee.getRole() == AttendeeRole.PRESENTER || attendee.getRole() == AttendeeRole.DELEGATE;
    }

    private static MeetingAttendee toMeetingAttendee(Attendee attendee, long selfId) {
        AttendeeRole role = null;
        for (AttendeeRole value : AttendeeRole.values()) {
            if (value.getValue().equals(attendee.getRole())) {
                role = value;
            }
        }
        return new MeetingAttendee(attendee.getId(), attendee.getUserId(), attendee.getName(), role, attendee.isHost(),
                attendee.getId() == selfId, attendee.isFlagRaised(), Collections.emptyMap(),
                MeetingAttendee.AttendeeState.valueOf(attendee.getState()),
                MeetingAttendee.AudioState.valueOf(attendee.getAudioState()),
                MeetingAttendee.AttendeeVideoState.valueOf(attendee.getVideoState()));
    }

    /**
     * True once the applayer was signed in for this user, until it is signed out.
     */
    public synchronized boolean isApplayerBeenInitialized() {
        return mApplayer != null && mApplayer.isSignedIn();
    }

    public synchronized void initializeApplayer(Application applayer) {
        mApplayer = applayer;
    }

    /**
     * The meeting the user is in, as a meetings-service record carrying its id, or null when none.
     */
    public Meeting getActiveMeeting() {
        com.valrivio.fuzemeeting.applayer.model.Meeting active = new MeetingsManager().getActiveMeeting();
        if (active == null) {
            return null;
        }
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", active.getId());
        return FuzeGsonUtil.getInstance().fromJson(meeting, Meeting.class);
    }

    /**
     * The applayer's own object for the meeting the user is in, or null when none.
     */
    public com.valrivio.fuzemeeting.applayer.model.Meeting getActiveApplayerMeeting() {
        return new MeetingsManager().getActiveMeeting();
    }

    /**
     * A meeting screen is in front: the applayer is signed in again if the app signed it out while
     * in the background.
     */
    public void setForegroundMode() {
        if (!isApplayerBeenInitialized()) {
            logger.info(logTag, "Meeting screen in foreground, signing the applayer in again");
            FuzeManager.getInstance().signInToApplayer();
        }
    }

    synchronized void signOutApplayer() {
        if (mApplayer != null) {
            mApplayer.signOut();
            mApplayer = null;
        }
    }

    /**
     * Asks the meetings service whether meetingId names a meeting: a numeric id (formatted or not)
     * through its info, a name or a meeting link (its last path segment) as a vanity address. The
     * answer arrives on the main thread, unless context is an activity that is finishing by then.
     */
    public void validateMeetingId(Context context, String meetingId, MeetingValidationCallback callback) {
        String id = MeetingUtils.getUnformattedMeetingId(meetingId);
        if (MeetingUtils.isMeetingLink(id)) {
            id = Uri.parse(id).getLastPathSegment();
        }
        if (id == null || id.isEmpty()) {
            callback.onMeetingValidation(false);
        } else if (MeetingUtils.isBasicMeetingId(id) && id.length() < 19) {
            NetworkManager.getInstance().getMeetingsService().getMeetingInfo(Long.parseLong(id),
                    new ValidationAnswer<>(context, callback));
        } else {
            NetworkManager.getInstance().getMeetingsService().getVanity(id, new ValidationAnswer<>(context, callback));
        }
    }

    /** A meeting is valid when the service answers it with data. */
    private static final class ValidationAnswer<T> implements Callback<MeetingsResponse<T>> {
        private final Context mContext;
        private final MeetingValidationCallback mCallback;

        ValidationAnswer(Context context, MeetingValidationCallback callback) {
            mContext = context;
            mCallback = callback;
        }

        @Override
        public void onResponse(Call<MeetingsResponse<T>> call, Response<MeetingsResponse<T>> response) {
            deliver(response.isSuccessful() && response.body() != null && response.body().getData() != null);
        }

        @Override
        public void onFailure(Call<MeetingsResponse<T>> call, Throwable t) {
            logger.error(logTag, "Meeting validation failed", t);
            deliver(false);
        }

        private void deliver(boolean valid) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    mCallback.onMeetingValidation(valid);
                }
            });
        }
    }

    /**
     * True once both meeting lists were answered (or failed) after the first refreshMeetings.
     */
    public synchronized boolean isMeetingsFetched() {
        return mMeetingsFetched;
    }

    /** The meetings that have not ended, soonest first, as last fetched. */
    public synchronized Meeting[] getUpcomingMeetings() {
        return mUpcomingMeetings;
    }

    /** The meetings that have ended, latest first, as last fetched. */
    public synchronized Meeting[] getPastMeetings() {
        return mPastMeetings;
    }

    /**
     * Fetches the upcoming and past meetings of the user; a MEETINGS_UPDATED MeetingBusEvent
     * follows once both lists were answered. A refresh asked for while one runs is dropped.
     */
    public void refreshMeetings() {
        synchronized (this) {
            if (mPendingLists > 0) {
                return;
            }
            mPendingLists = 2;
        }
        final Date now = new Date();
        final boolean fromCalendar = MeetingUtils.isMeetingsConnectedToCalendar();
        NetworkManager.getInstance().getMeetingsService().getUpcomingMeetings(now, fromCalendar, new ListAnswer(true));
        NetworkManager.getInstance().getMeetingsService().getPastMeetings(now, fromCalendar, new ListAnswer(false));
    }

    /**
     * Reminds of each upcoming meeting that starts within REMINDER_MS, once per meeting and start
     * time; Join opens it (UpcomingMeetingNotification).
     */
    private void remindOfUpcomingMeetings() {
        final long now = System.currentTimeMillis();
        final GlobalSettings settings = SettingManager.getInstance().getGlobalSettings();
        for (Meeting meeting : getUpcomingMeetings()) {
            final int id = (meeting.getId() + ":" + meeting.getStartTime()).hashCode();
            final List<Integer> reminded = settings.getRawEventItemHashCode();
            if (meeting.getStartTime() >= now && meeting.getStartTime() - now <= REMINDER_MS
                    && (reminded == null || !reminded.contains(id))) {
                UpcomingMeetingNotification.make(MeetingUtils.generateMeetingLink(String.valueOf(meeting.getId())),
                        meeting.getSubject(), id).show();
                settings.addRawEventItemHashCode(id);
            }
        }
    }

    /** Keeps one fetched meeting list; a failed fetch keeps the list as it was. */
    private final class ListAnswer implements Callback<MeetingsResponse<Meeting[]>> {
        private final boolean mUpcoming;

        ListAnswer(boolean upcoming) {
            mUpcoming = upcoming;
        }

        @Override
        public void onResponse(Call<MeetingsResponse<Meeting[]>> call, Response<MeetingsResponse<Meeting[]>> response) {
            final Meeting[] meetings = response.isSuccessful() && response.body() != null ? response.body().getData() : null;
            if (meetings == null) {
                logger.warn(logTag, "Meeting list answered " + response.code());
            }
            done(meetings);
        }

        @Override
        public void onFailure(Call<MeetingsResponse<Meeting[]>> call, Throwable t) {
            logger.error(logTag, "Meeting list failed", t);
            done(null);
        }

        private void done(Meeting[] meetings) {
            synchronized (FuzeMeetingsManager.this) {
                if (meetings != null && mUpcoming) {
                    mUpcomingMeetings = meetings;
                } else if (meetings != null) {
                    mPastMeetings = meetings;
                }
                if (--mPendingLists > 0) {
                    return;
                }
                mMeetingsFetched = true;
            }
            remindOfUpcomingMeetings();
            BusProvider.getInstance().post(new MeetingBusEvent(MeetingBusEvent.Type.MEETINGS_UPDATED, null));
        }
    }

    /**
     * Changes the given fields of the user's meetings account (e.g. "audio_context.intl_toll_number");
     * a failure is only logged.
     */
    public void updateMeetingsUser(Map<String, Object> fields) {
        NetworkManager.getInstance().getMeetingsService().updateUser(fields, new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (!response.isSuccessful()) {
                    logger.warn(logTag, "Meetings user not updated: " + response.code());
                } else {
                    synchronized (FuzeMeetingsManager.this) {
                        mUser = response.body();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                logger.error(logTag, "Meetings user not updated", t);
            }
        });
    }

    /** Creates a meeting now with the subject; the callback hears how it went. */
    public void createInstantMeeting(String subject, MeetingCreatingCallback callback) {
        NetworkManager.getInstance().getMeetingsService().createMeeting(
                new MeetingsDataServiceInterface.MeetingFieldBuilder().setSubject(subject).build(), new CreationAnswer(callback));
    }

    /** Creates a scheduled meeting from the fields (MeetingFieldBuilder's); the meeting lists are fetched again. */
    public void createScheduleMeeting(Map<String, Object> fields, MeetingCreatingCallback callback) {
        NetworkManager.getInstance().getMeetingsService().createMeeting(fields, new CreationAnswer(callback));
    }

    /** Changes the meeting's fields given; the callback (may be null) hears how it went. */
    public void updateMeeting(String meetingId, Map<String, Object> fields, MeetingCreatingCallback callback) {
        NetworkManager.getInstance().getMeetingsService().updateMeeting(meetingId, fields, new CreationAnswer(callback));
    }

    /** Hands a created or changed meeting to the callback (on the main thread), then fetches the meeting lists again. */
    private final class CreationAnswer implements Callback<MeetingsResponse<Meeting>> {
        private final MeetingCreatingCallback mCallback;

        CreationAnswer(MeetingCreatingCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onResponse(Call<MeetingsResponse<Meeting>> call, Response<MeetingsResponse<Meeting>> response) {
            deliver(response.isSuccessful() && response.body() != null ? response.body().getData() : null);
        }

        @Override
        public void onFailure(Call<MeetingsResponse<Meeting>> call, Throwable t) {
            logger.error(logTag, "Meeting not created or changed", t);
            deliver(null);
        }

        /** On the main thread: the meeting, or null when it failed. */
        private void deliver(Meeting meeting) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mCallback != null && meeting != null) {
                    mCallback.onMeetingCreationSucceeded(meeting);
                } else if (mCallback != null) {
                    mCallback.onMeetingCreationFailed();
                }
            });
            if (meeting != null) {
                refreshMeetings();
            }
        }
    }

    /** The answer of createInstantMeeting, createScheduleMeeting and updateMeeting. */
    public interface MeetingCreatingCallback {
        void onMeetingCreationFailed();

        void onMeetingCreationSucceeded(Meeting meeting);
    }

    /**
     * The meetings user's preferences as last fetched; null until then. The first call fetches
     * them, and a UserPreferencesLoadedEvent follows once they arrive.
     */
    public synchronized User getUserPreferences() {
        if (mUser == null && !mUserRequested) {
            mUserRequested = true;
            NetworkManager.getInstance().getMeetingsService().getUser(new Callback<MeetingsResponse<User>>() {
                @Override
                public void onResponse(Call<MeetingsResponse<User>> call, Response<MeetingsResponse<User>> response) {
                    synchronized (FuzeMeetingsManager.this) {
                        mUser = response.isSuccessful() && response.body() != null ? response.body().getData() : null;
                        mUserRequested = false;
                    }
                    BusProvider.getInstance().post(new UserPreferencesLoadedEvent());
                }

                @Override
                public void onFailure(Call<MeetingsResponse<User>> call, Throwable t) {
                    logger.error(logTag, "Meetings user not fetched", t);
                    synchronized (FuzeMeetingsManager.this) {
                        mUserRequested = false;
                    }
                }
            });
        }
        return mUser;
    }

    /** The answer of validateMeetingId. */
    public interface MeetingValidationCallback {
        void onMeetingValidation(boolean valid);
    }
}
