// Stand-in for the meeting engine's SWIG meeting event type (native libFuzeJni, not rebuilt).
package com.valrivio.fuzemeeting.jni.meetings;

public class CMeetingEvent {

  /** The event types a meeting raises; the object id of an attendee event is the attendee's id. */
  public enum EventType {
    StateChanged,
    AttendeeAdded,
    AttendeeChanged,
    AttendeeRemoved
  }
}
