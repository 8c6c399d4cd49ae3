package com.valrivio.fuzeapp.ui.meetings;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.calls.views.ratings.MeetingRatingFullScreenActivity;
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

/** Rating a meeting just left (with audio): a low rating asks for the issues, a top one is sent at once; Postbox gets it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRatingTest {

    /**
     * Static and shared by every test in the class, so feedback from earlier tests stays in its
     * Postbox.
     */
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServerRule.start();
    }

    /** Alice logged in through the wizard, which fetches her account's rating categories. */
    @Before
    public void loggedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Data data = login("alice@acme.example", "alice-pass-1");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // Hands the token and account data to the wizard as a password login would; reaching the
        // FTUE page shows that login finished.
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);
        // Empties the started-activity queue so that rate() reads the rating dialog's intent and
        // not one the wizard started.
        shadowOf(app).clearNextStartedActivities();
    }

    private Activity rate(int stars) {
        // A bare Activity is only a launcher; open() records the dialog intent, which the next
        // line builds for real.
        MeetingRatingDialogActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), "5550100001", "inst-1", true, false, false);
        Activity dialog = Robolectric.buildActivity(MeetingRatingDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        tapStar(dialog, R.id.unselected_star_rating, stars);
        return dialog;
    }

    /**
     * Star counts are 1-based and adapter positions 0-based, so stars=2 taps position 1; the
     * looper is idled first so the adapter's rows are bound.
     */
    private static void tapStar(Activity activity, int recyclerId, int stars) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(recyclerId);
        // Robolectric does not lay views out by itself, and findViewHolderForAdapterPosition
        // returns null for rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 500, 100);
        list.findViewHolderForAdapterPosition(stars - 1).itemView.performClick();
    }

    /**
     * Waits until at least count notifications exist and returns the count-th one's content; with
     * two earlier notifications, count=3 reads index 2.
     */
    private JsonObject lastFeedback(int count) {
        waitUntil(() -> server.postboxNotifications("feedback/meetings").size() >= count);
        return server.postboxNotifications("feedback/meetings").get(count - 1).getAsJsonObject("content");
    }

    @Test
    public void aLowRatingAsksForTheAudioIssuesAndSendsThem() {
        // Taken before rating, because earlier tests may already have left notifications on the
        // shared server.
        int before = server.postboxNotifications("feedback/meetings").size();
        rate(2);
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingRatingFullScreenActivity.class.getName(), full.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MeetingRatingFullScreenActivity.class, full).setup().get();
        screen.findViewById(R.id.rating_layout_audio).performClick();
        // The first submit comes before any audio value is picked; the value is tapped after it
        // and submitted again.
        screen.findViewById(R.id.rating_submit).performClick();
        tapStar(screen, R.id.rating_audio_values, 1);
        screen.findViewById(R.id.rating_submit).performClick();

        JsonObject feedback = lastFeedback(before + 1);
        assertEquals("submitted", feedback.get("action").getAsString());
        assertEquals(2, feedback.get("rating").getAsInt());
        assertEquals("5550100001", feedback.get("meetingId").getAsString());
        // Exactly one category is expected, the single audio value tapped.
        assertEquals(1, feedback.getAsJsonArray("selectedCategories").size());
    }

    @Test
    public void aRatingWithoutCategoriesIsSentAtOnce() {
        int before = server.postboxNotifications("feedback/meetings").size();
        rate(5);
        // A five-star rating opens no full-screen follow-up; the dialog sends its result with
        // action "starred".
        assertNull(shadowOf(app).getNextStartedActivity());
        JsonObject feedback = lastFeedback(before + 1);
        assertEquals("starred", feedback.get("action").getAsString());
        assertEquals(5, feedback.get("rating").getAsInt());
    }
}
