// Stand-in for the meeting engine's SWIG note-item event type (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.jni.meetings;

public class CNoteItemEvent {

  public enum EventType {
    PropertiesChanged,
    JavaScriptCommandsCollectionChanged;

    public final int swigValue() {
      return swigValue;
    }

    public static CNoteItemEvent.EventType swigToEnum(int swigValue) {
      CNoteItemEvent.EventType[] swigValues = CNoteItemEvent.EventType.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (CNoteItemEvent.EventType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + CNoteItemEvent.EventType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private EventType() {
      this.swigValue = SwigNext.nextValue++;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int nextValue = 0;
    }
  }
}
