package com.valrivio.fuzeapp.ui.base.boards;

/**
 * The boards a coordinator can show; each bottom bar tab opens one of them.
 */
public enum BoardType {
    RECENT_ACTIVITY,
    DIALER,
    CALL_LOGS,
    QUEUES,
    VOICEMAIL,
    MEETINGS
}
