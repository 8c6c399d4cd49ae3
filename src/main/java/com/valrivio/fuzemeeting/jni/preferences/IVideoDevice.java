/*
 * Wraps a native video device by address, exposing its identifier, name, parent identifier and
 * chosen resolution, plus a check for whether an action is available. Getters and setters pass the
 * address and this object to preferencesJNI, and string results come back as new CString wrappers
 * that own their native memory. delete() or finalize() releases the native device once, and only
 * if this wrapper owns it. The nested enums convert between Java constants and the integer codes
 * used by native code.
 */
package com.valrivio.fuzemeeting.jni.preferences;

public class IVideoDevice {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected IVideoDevice(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IVideoDevice obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the ownership flag before the native free, so a concurrent or repeated call cannot free
   * twice. The address is zeroed in every case.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        preferencesJNI.delete_IVideoDevice(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public SWIGTYPE_p_CString getGuid() {
    // The true flag gives ownership of the returned native string to the new wrapper, so that
    // wrapper is responsible for freeing it.
    return new SWIGTYPE_p_CString(preferencesJNI.IVideoDevice_getGuid(swigCPtr, this), true);
  }

  public SWIGTYPE_p_CString getName() {
    return new SWIGTYPE_p_CString(preferencesJNI.IVideoDevice_getName(swigCPtr, this), true);
  }

  public SWIGTYPE_p_CString getParentGuid() {
    return new SWIGTYPE_p_CString(preferencesJNI.IVideoDevice_getParentGuid(swigCPtr, this), true);
  }

  public IVideoDevice.DeviceResolution getResolution() {
    return IVideoDevice.DeviceResolution.swigToEnum(preferencesJNI.IVideoDevice_getResolution(swigCPtr, this));
  }

  public boolean isActionAvailable(IVideoDevice.Action action, SWIGTYPE_p_ErrorCode code) {
    // A null action throws NullPointerException at swigValue(). A null code is sent as address
    // zero through getCPtr.
    return preferencesJNI.IVideoDevice_isActionAvailable(swigCPtr, this, action.swigValue(), SWIGTYPE_p_ErrorCode.getCPtr(code));
  }

  public void setResolution(IVideoDevice.DeviceResolution resolution) {
    // Sends the constant's integer code; for example, DeviceResolutionMedium is sent as 2.
    preferencesJNI.IVideoDevice_setResolution(swigCPtr, this, resolution.swigValue());
  }

  public enum DeviceResolution {
    DeviceResolutionAuto,
    DeviceResolutionLow,
    DeviceResolutionMedium,
    DeviceResolutionHigh,
    DeviceResolutionVeryHigh;

    public final int swigValue() {
      return swigValue;
    }

    public static IVideoDevice.DeviceResolution swigToEnum(int swigValue) {
      IVideoDevice.DeviceResolution[] swigValues = IVideoDevice.DeviceResolution.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (IVideoDevice.DeviceResolution swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + IVideoDevice.DeviceResolution.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private DeviceResolution() {
      // Implicit numbering from 0: Auto is 0, Low 1, Medium 2, High 3 and VeryHigh 4.
      this.swigValue = SwigNext.nextValue++;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int nextValue = 0;
    }
  }

  public enum Properties {
    /**
     * These values are bit flags, not indexes, so they do not match the constants' ordinal
     * positions.
     */
    None(0x0),
    Guid(0x2),
    Name(0x4),
    Resolution(0x8);

    public final int swigValue() {
      return swigValue;
    }

    public static IVideoDevice.Properties swigToEnum(int swigValue) {
      IVideoDevice.Properties[] swigValues = IVideoDevice.Properties.class.getEnumConstants();
      // The index shortcut usually misses here. swigToEnum(2) checks swigValues[2], which is Name
      // with value 4, so it falls through to the scan and returns Guid. A code such as 1, or a
      // combined mask such as 6, matches nothing and throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (IVideoDevice.Properties swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + IVideoDevice.Properties.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Properties(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.nextValue = swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int nextValue;
    }
  }

  public enum Action {
    ActionNone(0),
    /**
     * Has no explicit value, so it takes the counter left by ActionNone(0) and becomes 1.
     */
    ActionMax;

    public final int swigValue() {
      return swigValue;
    }

    public static IVideoDevice.Action swigToEnum(int swigValue) {
      IVideoDevice.Action[] swigValues = IVideoDevice.Action.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (IVideoDevice.Action swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + IVideoDevice.Action.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Action() {
      this.swigValue = SwigNext.nextValue++;
    }

    @SuppressWarnings("unused")
    private Action(int swigValue) {
      this.swigValue = swigValue;
      // Sets the counter that the no-argument constructor continues from.
      SwigNext.nextValue = swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int nextValue = 0;
    }
  }

}
