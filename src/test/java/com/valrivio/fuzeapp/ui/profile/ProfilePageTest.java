/*
 * Signs in, waits for MainActivity's inbox list to fill, and opens its second conversation. A tap
 * on the toolbar title must then page the ProfileChatContainer to its profile, and a back press
 * must return it to the conversation. Page 1 must hold a ProfileFragment whose loaded contact
 * shows the participant's name, chat and call actions, and an email line.
 */
package com.valrivio.fuzeapp.ui.profile;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.profile.details.ProfileFragment;
import com.valrivio.fuzeapp.ui.profile.view.ProfileChatContainer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A contact's profile from a one-to-one conversation: a tap on the conversation's title opens its profile page. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void titleOfAConversationOpensTheOtherParticipantsProfile() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.inbox_list);
        // The list is measured and laid out on each poll so its children reflect what the adapter
        // holds; the wait ends once two rows are bound.
        waitUntil(() -> layout(list).getChildCount() == 2);
        list.getChildAt(1).performClick();
        ProfileChatContainer container = main.getProfileChatContainer();
        // Page 1 must already be a ProfileFragment before the title tap can move the pager to it.
        waitUntil(() -> container.getVisibility() == View.VISIBLE && container.getPage(1) instanceof ProfileFragment);

        container.getToolbar().performClick();
        // Page 1 is the profile and page 0 the conversation, as the back-press check at the end
        // confirms.
        assertEquals(1, container.getViewPagerCurrentItem());
        ProfileFragment profile = (ProfileFragment) container.getPage(1);
        // Waiting for a non-empty email list, not just a contact, keeps the details assertion
        // below from reading a page filled only in part.
        waitUntil(() -> profile.getProfileContact() != null && !profile.getProfileContact().getEmails().isEmpty());
        View page = profile.getView();
        assertEquals("Dan Lopez", ((TextView) page.findViewById(R.id.profile_name)).getText().toString());
        assertTrue(page.findViewById(R.id.profile_chat).isShown());
        assertEquals(View.VISIBLE, page.findViewById(R.id.profile_call).getVisibility());
        // Child 1 of profile_details is expected to be the email row: the label string, a colon, a
        // space and the address.
        assertEquals(main.getString(R.string.profile_email) + ": dan@dlr.example",
                ((TextView) ((android.view.ViewGroup) page.findViewById(R.id.profile_details)).getChildAt(1)).getText().toString());

        main.onBackPressed();
        assertEquals(0, container.getViewPagerCurrentItem());
    }

    /**
     * Measures exactly 320 by 2000 pixels and lays out at that size, tall enough for both rows; it
     * returns the list so it can be chained inside the wait condition.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }
}
