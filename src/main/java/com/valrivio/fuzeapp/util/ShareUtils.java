package com.valrivio.fuzeapp.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands text to the apps that can share it.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /** Offers the link, with the subject, to the app the user picks. */
    public static void shareLink(String link, String subject, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(share, subject));
    }
}
