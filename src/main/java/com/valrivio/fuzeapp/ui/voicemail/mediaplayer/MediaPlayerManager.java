package com.valrivio.fuzeapp.ui.voicemail.mediaplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.valrivio.fuzeapp.data.util.LogUtils;

import java.io.File;
import java.io.IOException;

/** Plays one audio file at a time (voicemails, chat audio messages); a new file stops the previous one. */
public class MediaPlayerManager {

    private static final String TAG = LogUtils.makeLogTag(MediaPlayerManager.class);
    private static MediaPlayerManager sInstance;

    /** Receives the prepared player, or null when the file cannot be played. */
    public interface OnPlayerReadyListener {
        void onPlayerReady(MediaPlayer mediaPlayer);
    }

    private MediaPlayer mPlayer;

    public static synchronized MediaPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerManager();
        }
        return sInstance;
    }

    /**
     * Prepares a player for the file and hands it over ready to start.
     *
     * @param looping whether playback repeats
     * @param speaker media output (speaker) rather than the voice-call output (earpiece)
     */
    public synchronized void startPlayer(Context context, File file, boolean looping, boolean speaker,
            OnPlayerReadyListener listener) {
        release();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(speaker ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setDataSource(file.getAbsolutePath());
            player.setLooping(looping);
            player.setOnPreparedListener(listener::onPlayerReady);
            player.setOnCompletionListener(done -> release());
            player.setOnErrorListener((failed, what, extra) -> {
                release();
                listener.onPlayerReady(null);
                return true;
            });
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            LogUtils.getInstance().error(TAG, "Cannot play " + file, e);
            release();
            listener.onPlayerReady(null);
        }
    }

    private synchronized void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
