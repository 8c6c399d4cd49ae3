// Stand-in for the meeting engine's SWIG meeting type (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.jni.meetings;

public class IMeeting {

  public enum JoinMode {
    JoinModeUnknown,
    JoinModeVoip,
    JoinModeDialIn,
    JoinModeCallMe
  }
}
