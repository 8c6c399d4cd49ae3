package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when the user's new profile picture has been cropped.
 */
public class ImageCroppedEvent {
}
