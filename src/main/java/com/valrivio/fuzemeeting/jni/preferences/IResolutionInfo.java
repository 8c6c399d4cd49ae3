/*
 * Wraps a native resolution record held by its address in swigCPtr, and reads its frame rate,
 * width, height and type through preferencesJNI calls that receive both the address and this
 * object. The native record is freed only if swigCMemOwn was set at construction, either by an
 * explicit delete() or by finalize() when the wrapper is collected. After that the address is
 * zero. Integer codes returned from native code become the nested enums through their swigToEnum
 * methods.
 */
package com.valrivio.fuzemeeting.jni.preferences;

public class IResolutionInfo {
  /**
   * True when this wrapper must free the native record. delete() clears it before the native free,
   * so the free happens at most once.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected IResolutionInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns zero for a null wrapper, so a null argument reaches native code as a zero address.
   */
  protected static long getCPtr(IResolutionInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized and repeatable: the first call frees an owned record and zeroes the address, and
   * later calls see zero and do nothing. A wrapper that does not own its record only forgets the
   * address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        preferencesJNI.delete_IResolutionInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getFrameRate() {
    return preferencesJNI.IResolutionInfo_getFrameRate(swigCPtr, this);
  }

  public int getHeight() {
    return preferencesJNI.IResolutionInfo_getHeight(swigCPtr, this);
  }

  public IResolutionInfo.ResolutionType getType() {
    // Maps the native integer through swigToEnum, which throws IllegalArgumentException for any
    // code other than 0 (auto) or 1 (normal).
    return IResolutionInfo.ResolutionType.swigToEnum(preferencesJNI.IResolutionInfo_getType(swigCPtr, this));
  }

  public int getWidth() {
    return preferencesJNI.IResolutionInfo_getWidth(swigCPtr, this);
  }

  public enum ResolutionType {
    ResolutionTypeAuto,
    ResolutionTypeNormal;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Tries the code as an array index first, then scans for a matching value. Here the values 0
     * and 1 follow declaration order, so the index path succeeds for each valid code.
     */
    public static IResolutionInfo.ResolutionType swigToEnum(int swigValue) {
      IResolutionInfo.ResolutionType[] swigValues = IResolutionInfo.ResolutionType.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (IResolutionInfo.ResolutionType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + IResolutionInfo.ResolutionType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private ResolutionType() {
      // Numbers the constants in declaration order from 0, so ResolutionTypeAuto is 0 and
      // ResolutionTypeNormal is 1.
      this.swigValue = SwigNext.nextValue++;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int nextValue = 0;
    }
  }

  public enum Properties {
    None(0);

    public final int swigValue() {
      return swigValue;
    }

    public static IResolutionInfo.Properties swigToEnum(int swigValue) {
      IResolutionInfo.Properties[] swigValues = IResolutionInfo.Properties.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (IResolutionInfo.Properties swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + IResolutionInfo.Properties.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Properties(int swigValue) {
      this.swigValue = swigValue;
      // Records the next free value for any later constant without an explicit one. Here None(0)
      // leaves it at 1.
      SwigNext.nextValue = swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int nextValue;
    }
  }

  public enum Action {
    ActionNone(0);

    public final int swigValue() {
      return swigValue;
    }

    public static IResolutionInfo.Action swigToEnum(int swigValue) {
      IResolutionInfo.Action[] swigValues = IResolutionInfo.Action.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (IResolutionInfo.Action swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + IResolutionInfo.Action.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Action(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.nextValue = swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int nextValue;
    }
  }

}
