/*
 * Checks that ratings written through CallRatingsCached are kept in the app's content provider. A
 * new instance reloads them and drops the ones older than the callRatingSurveyExpiration option,
 * which also deletes their rows.
 */
package com.valrivio.fuzeapp.call;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.domain.model.chat.message.CallRating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Call ratings are kept in the app's provider and come back after a restart until they expire. */
@RunWith(RobolectricTestRunner.class)
public class CallRatingsCachedTest {

    /**
     * One day in milliseconds; it serves both as the expiration option and to age the old rating.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void ratingsOutliveTheCacheUntilTheyExpire() {
        SettingManager.getInstance().getCitadelAccountConfig().setOptions(
                JsonParser.parseString("{\"callRatingSurveyExpiration\": " + DAY + "}").getAsJsonObject());
        CallRatingsCached.init(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // This rating is one second old, inside the one-day window; the next one is two days old,
        // outside it.
        CallRatingsCached.getInstance().addCallRating(new CallRating("call-fresh", 4, now - 1000));
        CallRatingsCached.getInstance().addCallRating(new CallRating("call-old", 2, now - 2 * DAY));
        // Provider writes happen asynchronously, so the test waits for both rows before the
        // simulated restart.
        waitUntil(() -> rows() == 2);

        // Clearing the singleton makes init build a fresh instance that has to read from the
        // provider.
        CallRatingsCached.sInstance = null;
        CallRatingsCached.init(RuntimeEnvironment.getApplication());

        assertEquals(4, CallRatingsCached.getInstance().getCallRating("call-fresh").getRating());
        assertNull(CallRatingsCached.getInstance().getCallRating("call-old"));
        // The expired row is deleted in the background, leaving only the fresh one.
        waitUntil(() -> rows() == 1);
    }

    private static int rows() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(FuzeContract.CallRatings.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
