// Stand-in for the meeting engine's SWIG opaque ErrorCode pointer (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.jni.preferences;

public class SWIGTYPE_p_ErrorCode {
  private transient long swigCPtr;

  protected static long getCPtr(SWIGTYPE_p_ErrorCode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
