// Stand-in for the meeting engine's SWIG preferences JNI class (native libFuzeJni, not rebuilt). Without the
// engine there are no native video devices, so every query answers as for an empty device (null pointers,
// zero values, no action available) and deletes have nothing to free.
package com.valrivio.fuzemeeting.jni.preferences;

public class preferencesJNI {

  public static void delete_IVideoDevice(long jarg1) {
  }

  public static long IVideoDevice_getGuid(long jarg1, IVideoDevice jarg1_) {
    return 0;
  }

  public static long IVideoDevice_getName(long jarg1, IVideoDevice jarg1_) {
    return 0;
  }

  public static long IVideoDevice_getParentGuid(long jarg1, IVideoDevice jarg1_) {
    return 0;
  }

  public static int IVideoDevice_getResolution(long jarg1, IVideoDevice jarg1_) {
    return IVideoDevice.DeviceResolution.DeviceResolutionAuto.swigValue();
  }

  public static boolean IVideoDevice_isActionAvailable(long jarg1, IVideoDevice jarg1_, int jarg2, long jarg3) {
    return false;
  }

  public static void IVideoDevice_setResolution(long jarg1, IVideoDevice jarg1_, int jarg2) {
  }

  public static void delete_IResolutionInfo(long jarg1) {
  }

  public static int IResolutionInfo_getFrameRate(long jarg1, IResolutionInfo jarg1_) {
    return 0;
  }

  public static int IResolutionInfo_getHeight(long jarg1, IResolutionInfo jarg1_) {
    return 0;
  }

  public static int IResolutionInfo_getType(long jarg1, IResolutionInfo jarg1_) {
    return IResolutionInfo.ResolutionType.ResolutionTypeAuto.swigValue();
  }

  public static int IResolutionInfo_getWidth(long jarg1, IResolutionInfo jarg1_) {
    return 0;
  }
}
