// Stand-in for the meeting engine's SWIG audio-modality type (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.jni.meetings;

public class IAudioModality {

  public enum AudioStates {
    AudioStateDisconnected,
    AudioStateConnected
  }
}
