// Stand-in for the meeting engine (native libFuzeJni, not rebuilt): the applayer state the model objects share,
// since each model object the app creates is a view of the one engine, and the engine's own thread.
package com.valrivio.fuzemeeting.applayer.model;

import com.valrivio.fuzemeeting.dispatch.EventSink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class ApplayerSession {

    static String sUserToken;
    static String sDisplayName;
    static Meeting sActiveMeeting;
    static final Preferences sPreferences = new Preferences();
    /** Sinks of the meeting events (CMeetingEvent). */
    static final List<EventSink> sMeetingSinks = new ArrayList<>();
    /** The engine thread: the meeting server is called and the meeting events are raised on it. */
    static final ScheduledExecutorService sEngine = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "meeting-engine");
        thread.setDaemon(true);
        return thread;
    });

    private ApplayerSession() {
    }
}
