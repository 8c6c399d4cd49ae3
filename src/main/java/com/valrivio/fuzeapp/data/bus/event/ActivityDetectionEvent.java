package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when the activity recognizer has a new detected activity.
 */
public class ActivityDetectionEvent {
}
