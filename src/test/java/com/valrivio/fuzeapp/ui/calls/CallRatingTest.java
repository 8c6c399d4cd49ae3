/*
 * Each test first signs in through the welcome wizard and inserts one fresh call row for NUMBER
 * into the history. It then opens CallRatingDialogActivity with its static open() and builds the
 * activity from the intent the app started. A star is tapped in the dialog's RecyclerView. Two
 * stars start CallRatingFullScreenActivity, where an issue is chosen and submitted, while five
 * stars start nothing and send at once. Each outcome is read from the server's
 * postboxNotifications("feedback/calls") by polling, because the feedback arrives after the click
 * returns.
 */
package com.valrivio.fuzeapp.ui.calls;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.calls.views.ratings.CallRatingDialogActivity;
import com.valrivio.fuzeapp.ui.calls.views.ratings.CallRatingFullScreenActivity;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;
import com.valrivio.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Rating a call that just ended: the star dialog finds the call's log id, a low rating asks for the
 * issues on the full screen, a rating without categories is sent at once; Postbox gets the feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRatingTest {

    private static final String NUMBER = "+15550124444";
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServerRule.start();
    }

    @Before
    public void logInWithACallInTheHistory() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Data data = login("alice@acme.example", "alice-pass-1");
        // The wizard is handed the login's token. Reaching the FTUE page marks the sign-in as
        // finished.
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);
        ContentValues call = new ContentValues();
        // nanoTime gives the row a new id each time this @Before runs.
        call.put("history_id", "cl-" + System.nanoTime());
        call.put("history_mime", "call");
        call.put("history_info1", NUMBER);
        // The timestamp is now, which matches the call the dialog is told has just ended.
        call.put("history_timestamp", System.currentTimeMillis());
        app.getContentResolver().insert(FuzeContract.History.CONTENT_URI, call);
        shadowOf(app).clearNextStartedActivities();
    }

    private CallRatingDialogActivity openStarDialog() {
        // The connection time lies 60000 ms back, which agrees with the 60000 ms duration passed
        // to open().
        long connected = System.currentTimeMillis() - 60000;
        CallRatingDialogActivity.open(app, NUMBER, 60000, connected, false, true);
        CallRatingDialogActivity dialog = Robolectric.buildActivity(CallRatingDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil(() -> dialog.findViewById(R.id.rating_dialog_root).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /**
     * The main looper is idled first so the adapter's posted data is bound. The list is then
     * measured and laid out so view holders exist, since findViewHolderForAdapterPosition returns
     * null otherwise. Positions are zero-based, so two stars means position 1.
     */
    private static void tapStar(Activity activity, int recyclerId, int stars) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 500, 100);
        list.findViewHolderForAdapterPosition(stars - 1).itemView.performClick();
    }

    @Test
    public void aLowRatingAsksForTheIssuesAndSendsThem() {
        CallRatingDialogActivity dialog = openStarDialog();
        tapStar(dialog, R.id.unselected_star_rating, 2);

        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(CallRatingFullScreenActivity.class.getName(), full.getComponent().getClassName());
        CallRatingFullScreenActivity screen = Robolectric.buildActivity(CallRatingFullScreenActivity.class, full).setup().get();
        // The issue screen offers a screen-share category here.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rating_layout_screenshare).getVisibility());
        screen.findViewById(R.id.rating_layout_audio).performClick();
        // Submit is pressed once before an audio issue is picked and once after. The last feedback
        // received is the one checked.
        screen.findViewById(R.id.rating_submit).performClick();
        tapStar(screen, R.id.rating_audio_values, 1);
        screen.findViewById(R.id.rating_submit).performClick();

        List<JsonObject> sent = waitForFeedback(1);
        JsonObject feedback = sent.get(sent.size() - 1).getAsJsonObject("content");
        assertEquals("submitted", feedback.get("action").getAsString());
        assertEquals(2, feedback.get("rating").getAsInt());
        assertEquals("[\"Echo\"]", feedback.get("selectedCategories").toString());
        // The feedback's callLogId must equal the "id" extra the dialog put in the full-screen
        // intent, which ties the rating to the call row inserted in @Before.
        assertEquals(full.getStringExtra("id"), feedback.get("callLogId").getAsString());
    }

    @Test
    public void aRatingWithoutCategoriesIsSentAtOnce() {
        // The baseline count keeps this test independent of feedback sent by the other test to the
        // shared server.
        int before = server.postboxNotifications("feedback/calls").size();
        CallRatingDialogActivity dialog = openStarDialog();
        tapStar(dialog, R.id.unselected_star_rating, 5);

        // Nothing was started, so no issue screen follows a five-star rating.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Index before is the first entry this test added.
        JsonObject feedback = waitForFeedback(before + 1).get(before).getAsJsonObject("content");
        assertEquals("starred", feedback.get("action").getAsString());
        assertEquals(5, feedback.get("rating").getAsInt());
    }

    private List<JsonObject> waitForFeedback(int count) {
        // Polls until at least count entries exist, and then returns the whole list.
        waitUntil(() -> server.postboxNotifications("feedback/calls").size() >= count);
        return server.postboxNotifications("feedback/calls");
    }
}
