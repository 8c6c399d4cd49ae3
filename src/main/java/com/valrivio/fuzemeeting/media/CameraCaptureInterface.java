package com.valrivio.fuzemeeting.media;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;

import java.util.List;

/**
 * Defines an interface to use for the media engine's camera capturer.
 */
public interface CameraCaptureInterface {

    /**
     * Sets the context for the camera capturer.
     * @param context   The context.
     */
    void setContext(Context context);

    /**
     * Returns a list of camera capabilities for the given camera.
     * @param cameraId  The ID of the camera to query.
     * @return  The list of camera capabilities.
     */
    List<CameraCapturer.Capability> getCapabilities(int cameraId);

    /**
     * Returns the natural orientation for the given camera.
     * @param cameraId  The ID of the camera to query.
     * @return  The natural orientation.
     */
    int getNaturalOrientation(int cameraId) throws CameraAccessException;

    /**
     *  Returns the device location for the given camera.
     *
     * @param cameraId  The ID of the camera to query.
     * @return  The device location.
     */
    int getLocation(int cameraId) throws CameraAccessException;

    /**
     * Returns the number of camera devices.
     * @return    The number of camera devices.
     */
    int getNumberOfCameras() throws CameraAccessException;

    /**
     * Queries whether or not capturing is currently started.
     * @return  True if capturing is started, false if not.
     */
    boolean isStarted();

    /**
     * Starts capturing.
     * @param cameraId      The ID of the camera to start.
     * @param width         The width.
     * @param height        The height.
     * @param frameRate     The frame rate.
     * @param orientation   The orientation.
     * @return              The error code.
     */
    int start(int cameraId, int width, int height, int frameRate, int orientation);

    /**
     * Stops capturing.
     * @return  The error code.
     */
    int stop();
}
