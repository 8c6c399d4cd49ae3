// Stand-in for the meeting engine's SWIG opaque CString pointer (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.jni.preferences;

public class SWIGTYPE_p_CString {
  private transient long swigCPtr;

  protected SWIGTYPE_p_CString(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
    swigCPtr = cPtr;
  }
}
