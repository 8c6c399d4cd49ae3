// Stand-in for the meeting engine's video modality (native libFuzeJni, not rebuilt): which attendee's video pod
// is maximized and which is pinned.
package com.valrivio.fuzemeeting.applayer.model;

public class VideoModality {

    private String mMaximizedPod;
    private String mPinnedPod;

    VideoModality() {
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
