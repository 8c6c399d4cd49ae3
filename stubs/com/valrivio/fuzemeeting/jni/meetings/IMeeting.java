// Stand-in for the meeting engine's SWIG meeting type (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.jni.meetings;

public class IMeeting {

  public enum JoinMode {
    JoinModeUnknown,
    JoinModeVoip,
    JoinModeDialIn,
    JoinModeCallMe
  }

  /** A meeting is connecting until the meeting server answers, then connected until it ends. */
  public enum MeetingState {
    MeetingStateConnecting,
    MeetingStateConnected,
    MeetingStateEnded
  }

  /** Why a meeting ended. */
  public enum EndReason {
    EndReasonNone,
    EndReasonLeft,
    EndReasonNotFound,
    EndReasonEndedByHost,
    EndReasonConnectionLost
  }
}
