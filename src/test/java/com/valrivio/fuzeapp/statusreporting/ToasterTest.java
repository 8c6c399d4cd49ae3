package com.valrivio.fuzeapp.statusreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A toast asked for from a background thread (an upload's or a request's callback) shows on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ToasterTest {

    @Test
    public void aToastAskedForOffTheMainThreadShows() throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                Toaster.failureToast("Upload failed");
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();

        assertNull(failure[0]);
        ShadowLooper.idleMainLooper();
        assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());
    }
}
