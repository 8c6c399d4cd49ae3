// Stand-in for the meeting engine's video modality (native libFuzeJni, not rebuilt): which attendee's video pod
// is maximized and which is pinned, and the user's camera, which the engine runs through the app's
// VideoCaptureManager as the native engine does (up-calls on the calling thread).
package com.valrivio.fuzemeeting.applayer.model;

import android.hardware.camera2.CameraCharacteristics;

import com.valrivio.fuzemeeting.log.FuzeLogger;
import com.valrivio.fuzemeeting.media.VideoCaptureManager;

public class VideoModality {

    /** The engine's handle for the camera capture; frames pushed under it go to the meeting. */
    private static final long CAPTURE_HANDLE = 1;

    private final Meeting mMeeting;
    private String mMaximizedPod;
    private String mPinnedPod;
    private boolean mCameraOn;

    VideoModality(Meeting meeting) {
        mMeeting = meeting;
    }

    /**
     * Starts the front camera (else the first one) at 640x480 and shows the user's video in the
     * meeting. False when no camera could be started.
     */
    public boolean startCamera() {
        int cameras = VideoCaptureManager.getNumberOfCameras() - 1;
        int camera = 0;
        for (int i = cameras - 1; i >= 0; i--) {
            if (VideoCaptureManager.getLocation(i) == CameraCharacteristics.LENS_FACING_FRONT) {
                camera = i;
            }
        }
        if (cameras == 0 || VideoCaptureManager.start(camera, CAPTURE_HANDLE, 640, 480, 15, 30) != 0) {
            FuzeLogger.error("no camera to start for meeting " + mMeeting.getId());
            return false;
        }
        synchronized (this) {
            mCameraOn = true;
        }
        mMeeting.report("videoState", "STREAMING");
        return true;
    }

    /** Stops the camera, if it runs. */
    public void stopCamera() {
        synchronized (this) {
            if (!mCameraOn) {
                return;
            }
            mCameraOn = false;
        }
        VideoCaptureManager.stop();
        mMeeting.report("videoState", "VIEWING");
    }

    public synchronized boolean isCameraOn() {
        return mCameraOn;
    }

    public synchronized boolean canMaximizeVideoPod(String name) {
        return !name.equals(mMaximizedPod);
    }

    public synchronized void maximizeVideoPod(String name) {
        mMaximizedPod = name;
    }

    public synchronized boolean canMinimizeVideoPod(String name) {
        return name.equals(mMaximizedPod);
    }

    public synchronized void minimizeVideoPod(String name) {
        if (name.equals(mMaximizedPod)) {
            mMaximizedPod = null;
        }
    }

    /** Every pod shows its video already (the stand-in hides none), so none can be asked to show it. */
    public boolean canShowVideoInPod(String name) {
        return false;
    }

    public void showVideoInPod(String name) {
    }

    public synchronized boolean canPinVideoPod(String name) {
        return !name.equals(mPinnedPod);
    }

    public synchronized void pinVideoPod(String name) {
        mPinnedPod = name;
    }

    public synchronized boolean canUnpinVideoPod(String name) {
        return name.equals(mPinnedPod);
    }

    public synchronized void unpinVideoPod(String name) {
        if (name.equals(mPinnedPod)) {
            mPinnedPod = null;
        }
    }
}
