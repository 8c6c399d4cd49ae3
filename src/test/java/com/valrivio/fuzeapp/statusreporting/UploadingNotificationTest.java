package com.valrivio.fuzeapp.statusreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload notification: ongoing with the progress while files upload, dismissable once done. */
@RunWith(RobolectricTestRunner.class)
public class UploadingNotificationTest {

    @Test
    public void showsProgressThenTheResult() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        UploadingNotification notification = new UploadingNotification("Sharing to Sales", 3, 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sharing to Sales", shadowOf(shown).getContentTitle().toString());
        assertEquals("Uploaded 1 of 3", shadowOf(shown).getContentText().toString());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        notification.setComplete(1);
        shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("3 files", shadowOf(shown).getContentTitle().toString());
        assertEquals("Upload complete, 1 failed", shadowOf(shown).getContentText().toString());
        assertFalse((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
