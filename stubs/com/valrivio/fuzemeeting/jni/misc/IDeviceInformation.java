// Stand-in for the meeting engine's SWIG device-information type (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.jni.misc;

public class IDeviceInformation {

  public enum DeviceType {
    DeviceTypePhone,
    DeviceTypeTablet;

    public final int swigValue() {
      return swigValue;
    }

    public static IDeviceInformation.DeviceType swigToEnum(int swigValue) {
      IDeviceInformation.DeviceType[] swigValues = IDeviceInformation.DeviceType.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (IDeviceInformation.DeviceType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + IDeviceInformation.DeviceType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private DeviceType() {
      this.swigValue = SwigNext.nextValue++;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int nextValue = 0;
    }
  }
}
