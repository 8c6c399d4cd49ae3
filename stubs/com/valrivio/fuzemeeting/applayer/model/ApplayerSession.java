// Stand-in for the meeting engine (native libFuzeJni, not rebuilt): the applayer state the model objects share,
// since each model object the app creates is a view of the one engine.
package com.valrivio.fuzemeeting.applayer.model;

final class ApplayerSession {

    static String sUserToken;
    static String sDisplayName;
    static Meeting sActiveMeeting;
    static final Preferences sPreferences = new Preferences();

    private ApplayerSession() {
    }
}
