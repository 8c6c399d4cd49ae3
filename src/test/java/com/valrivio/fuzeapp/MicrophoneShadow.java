package com.valrivio.fuzeapp;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * The host's microphone: Robolectric's MediaRecorder keeps its state but writes no file, where a
 * device's writes the recording to the output file; this writes a silent clip (an MPEG-4 audio
 * header) there when the recording stops. Registered in robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(Base64.getDecoder().decode("AAAAGGZ0eXBNNEEgAAAAAE00QSBtcDQyaXNvbQ=="));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
