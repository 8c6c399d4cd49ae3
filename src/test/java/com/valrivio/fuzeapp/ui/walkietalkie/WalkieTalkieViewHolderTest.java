/*
 * Runs one walkie-talkie flow under Robolectric from start to finish. It signs in, grants the
 * microphone permission and opens conversation c-1. It turns walkie-talkie on from the first row
 * of the sheet behind the more button, then holds and releases the record button and waits for the
 * clip to become the conversation's last message. Last, it opens the main screen and turns
 * walkie-talkie off from that conversation's row. The helpers find views inside RecyclerViews.
 * layout forces a measure and layout pass so rows exist before rowOf or getChildAt reads them.
 * Asynchronous results are awaited with waitUntil.
 */
package com.valrivio.fuzeapp.ui.walkietalkie;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.statusreporting.WalkieTalkieNotification;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.ngchat.view.WalkieTalkieView;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Walkie-talkie turned on from a conversation's composer shows its control there, whose record
 * button held then released sends the clip to the conversation; on the Recents board the
 * conversation then has the walkie-talkie row, whose overflow button turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkieTalkieViewHolderTest {

    /**
     * Runs once before any test in the class, so the server the app calls is up before sign-in.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void turnedOnInAConversationSendsAClipThenOffFromItsRecentsRow() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        // The microphone permission is granted before any screen opens, so the recording path
        // later in the test already holds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Opens the conversation screen for c-1 directly through its intent extra; setup() takes
        // it through create, start and resume.
        ProfileActivity chat = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("profile.conversation", "c-1")).setup().get();
        chat.findViewById(R.id.more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's RecyclerView has no size yet, so layout() measures it before the first row
        // is clicked; the test takes that row to be the item that turns walkie-talkie on.
        layout(recyclerIn(sheet.getWindow().getDecorView())).getChildAt(0).performClick();
        FrameLayout container = chat.findViewById(R.id.walkie_talkie_layout_container);
        // The wait ends only when the container holds exactly one child and that child is the
        // walkie-talkie control.
        waitUntil(() -> container.getChildCount() == 1 && container.getChildAt(0) instanceof WalkieTalkieView);

        FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-1");
        // A member count of 1 means this user has joined the conversation's walkie-talkie; the
        // notification is then looked up by its fixed id and its title checked.
        waitUntil(() -> conversation.getActiveWalkieTalkieMembers() == 1);
        assertEquals("Dan Lopez", shadowOf(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(WalkieTalkieNotification.NOTIFICATION_ID)).getContentTitle().toString());
        View record = container.findViewById(R.id.record_button);
        // The press and release are synthetic events at (10, 10) with event times 0 and 2000 ms;
        // idling the main looper for 2 seconds in between lets timer work posted during the hold
        // run before the release.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        // Both checks must pass on the same last message: it is an audio message and its author id
        // has the NG user-entity form.
        waitUntil(() -> NGChatUtil.isAudioMessage(conversation.getConversation().getLastMessage())
                && NGChatUtil.isNGUserEntityId(conversation.getConversation().getLastMessage().getAuthorId()));

        // The main activity's list is laid out again on each poll, since its adapter may fill
        // after setup; two rows are expected, one of them the walkie-talkie row for c-1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.inbox_list);
        waitUntil(() -> layout(list).getChildCount() == 2 && rowOf(list, "c-1") != null);
        // Clicking that row's overflow button drops the member count back to 0 and clears the
        // interactor's shared conversation LiveData to null.
        rowOf(list, "c-1").overflowButton.performClick();
        waitUntil(() -> conversation.getActiveWalkieTalkieMembers() == 0);
        assertEquals(null, WalkieTalkieInteractor.Companion.getWalkieTalkieConversationLiveData().getValue());
    }

    /**
     * Looks only at children that are currently laid out, so it returns null before a layout pass
     * or when the row is not attached. The first WalkieTalkieViewHolder whose conversation id
     * matches is returned.
     */
    private static WalkieTalkieViewHolder rowOf(RecyclerView list, String conversationId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof WalkieTalkieViewHolder
                    && conversationId.equals(((WalkieTalkieViewHolder) holder).getConversationId())) {
                return (WalkieTalkieViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * Depth-first search that checks view itself before its children, in order. A non-ViewGroup
     * that is not a RecyclerView yields null, because the loop condition fails at once.
     */
    private static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Forces an exact 320 x 2000 pixel measure and layout so a list with no real window gets
     * children, and returns the list so calls can be chained.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }
}
