/*
 * A Robolectric test of the Recents board. After signing in, it forces layout of the conversation
 * list until two rows are bound, checks their titles, last-message preview and unread count, and
 * the total on the Recents navigation badge. Tapping the unread conversation opens it in the
 * profile chat container; the test waits for four messages and for the badge to drop by that
 * conversation's count.
 */
package com.valrivio.fuzeapp.ui.inbox;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.profile.view.ProfileChatContainer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Recents board lists the user's conversations with their unread counts; a tap opens one and reads it. */
@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void listsConversationsAndOpensTheTappedOne() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        // Built without visible(), so list rows appear only through the manual layout below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.inbox_list);
        // Layout is forced on every poll, since the data arrives asynchronously.
        waitUntil(() -> layout(list).getChildCount() == 2);

        assertEquals("Field team", text(list.getChildAt(0), R.id.title_textview));
        // The preview carries the sender's first name before the last message.
        assertEquals("Dan: Photos from today are up.", text(list.getChildAt(0), R.id.subtitle_textview));
        assertEquals("Dan Lopez", text(list.getChildAt(1), R.id.title_textview));
        // This conversation has 2 unread messages.
        assertEquals("2", text(list.getChildAt(1), R.id.inbox_item_unread));
        TextView badge = main.findViewById(R.id.navigation_recent).findViewById(R.id.notifications_badge);
        // The total across conversations, 3, includes the 2 above.
        assertEquals("3", badge.getText().toString());

        // Opens the conversation that holds the 2 unread messages.
        list.getChildAt(1).performClick();
        ProfileChatContainer container = main.getProfileChatContainer();
        // The container must be visible, the messages list must exist, and all four messages must
        // be bound.
        waitUntil(() -> container.getVisibility() == View.VISIBLE && messages(main) != null
                && layout(messages(main)).getChildCount() == 4);
        assertEquals("Dan Lopez", container.getToolbar().getTitle().toString());
        // The fourth message is an attachment, shown by its file name.
        assertEquals("site-plan.pdf", text(messages(main).getChildAt(3), R.id.chat_message_text));
        // Reading the conversation removes its 2 unread messages from the total, so 3 becomes 1.
        waitUntil(() -> "1".contentEquals(badge.getText()));
    }

    /**
     * Null until the chat screen's view exists, which the wait above checks.
     */
    private static RecyclerView messages(MainActivity main) {
        return main.findViewById(R.id.chat_recycler_view);
    }

    /**
     * Forces a measure and layout pass of exactly 320 by 2000 pixels so the adapter's rows are
     * bound into child views; without a pass the child count can stay at 0.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /**
     * Fails with a ClassCastException or NullPointerException if the row has no such text view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
