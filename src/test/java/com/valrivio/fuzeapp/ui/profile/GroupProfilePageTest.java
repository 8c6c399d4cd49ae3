/*
 * Walks the group profile page of conversation c-2 against the local chat server, which is
 * restarted before each case. One path goes from MainActivity's inbox into the profile container;
 * the others open ProfileActivity directly on the group tab. Cards are read through layout(),
 * which measures and lays out a RecyclerView so its children exist, and memberRow finds a member
 * row by its shown name. Each rename, removal, add and leave is clicked in the UI and then
 * confirmed by polling the FuzeConversation's name or participant ids, because server replies
 * arrive asynchronously.
 */
package com.valrivio.fuzeapp.ui.profile;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.ui.compose.AddMembersFragment;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.profile.details.GroupProfileFragment;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;
import com.valrivio.fuzeapp.ui.profile.view.ProfileChatContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile page of the group "Field team": its cards, and the member actions on the chat service. */
@RunWith(RobolectricTestRunner.class)
public class GroupProfilePageTest {

    /** Each case starts from the seeded group. */
    @Before
    public void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void groupPageRenamesTheGroupRemovesAndAddsMembers() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView inbox = main.findViewById(R.id.inbox_list);
        // The inbox is laid out again on every poll because rows appear only after conversations
        // load. Two rows are expected, and clicking the first leads to the group page.
        waitUntil(() -> layout(inbox).getChildCount() == 2);
        inbox.getChildAt(0).performClick();
        ProfileChatContainer container = main.getProfileChatContainer();
        // Waits until the container is visible and page 1 is the group fragment. Clicking the
        // toolbar then moves the pager to that page, index 1.
        waitUntil(() -> container.getVisibility() == View.VISIBLE && container.getPage(1) instanceof GroupProfileFragment);
        container.getToolbar().performClick();
        assertEquals(1, container.getViewPagerCurrentItem());
        FuzeConversation group = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-2");
        RecyclerView cards = (RecyclerView) container.getPage(1).getView();

        // Resume, meeting, message search, notes and members; the members: the user and the three others.
        assertEquals(5, layout(cards).getAdapter().getItemCount());
        assertEquals("Field team", ((TextView) cards.findViewById(R.id.card_title)).getText().toString());
        // Member rows fill in after the cards, so the test polls for a known name before counting
        // rows.
        waitUntil(() -> memberRow(layout(cards), "Nora Noble") != null);
        assertEquals(4, ((ViewGroup) cards.findViewById(R.id.members_list)).getChildCount());

        // Clicking the title opens an AlertDialog whose EditText is found by walking its decor
        // view. Confirming sends the rename, which shows once the conversation's name changes.
        cards.findViewById(R.id.card_title).performClick();
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(naming.getWindow().getDecorView()).setText("Field crew");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Field crew".equals(group.getName()));

        // The removal is seen first in the participant ids. The list is then laid out again on
        // each poll until it shows three rows.
        memberRow(layout(cards), "Nora Noble").findViewById(R.id.member_kick).performClick();
        waitUntil(() -> !group.getParticipantsIds().contains("user:100004"));
        waitUntil(() -> ((ViewGroup) layout(cards).findViewById(R.id.members_list)).getChildCount() == 3);

        // Adding: the add-members screen is asked for a pick; its pick goes through the add dialog.
        cards.findViewById(R.id.members_add).performClick();
        // members_add starts AddMembersActivity for a result with REQUEST_CODE. It passes three
        // participant ids, matching the count left after the removal.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddMembersFragment.AddMembersActivity.REQUEST_CODE, pick.requestCode);
        assertEquals(AddMembersFragment.AddMembersActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getStringArrayExtra(AddMembersFragment.AddMembersActivity.EXTRA_PARTICIPANTS).length);
        // receiveResult hands back the picked account under ng_account as the picker would. The
        // add dialog that follows is confirmed through its add_to_group view.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("ng_account", "user:100007"));
        ShadowDialog.getLatestDialog().findViewById(R.id.add_to_group).performClick();
        waitUntil(() -> group.getParticipantsIds().contains("user:100007"));
    }

    /** A pick the chat service does not know is refused: the user is told, the members stay. */
    @Test
    public void anUnknownMemberIsNotAdded() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        ProfileActivity profile = openGroupPage();
        ShadowActivity.IntentForResult pick = addMember(profile);
        // An account the server does not know, so the add is expected to fail with the
        // add_member_failed toast.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("ng_account", "user:999999"));
        ShadowDialog.getLatestDialog().findViewById(R.id.add_to_group).performClick();
        waitUntil(() -> profile.getString(R.string.lkid_add_member_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Four participants remain because this case starts from a freshly seeded server, unlike
        // the first case, which removed one.
        assertEquals(4, FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-2").getParticipantsIds().size());
    }

    /** Leaving (once confirmed) takes the user out of the group on the chat service and closes its screen. */
    @Test
    public void leavingTheGroupRemovesTheUser() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        ProfileActivity profile = openGroupPage();
        RecyclerView cards = (RecyclerView) ((ProfileChatContainer) profile.findViewById(R.id.profile_chat_container)).getPage(1).getView();
        // card_action opens a confirmation AlertDialog; only its positive button performs the
        // leave.
        layout(cards).findViewById(R.id.card_action).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the screen to finish first, then for the user's id user:100001 to disappear
        // from the participants.
        waitUntil(profile::isFinishing);
        waitUntil(() -> !FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-2")
                .getParticipantsIds().contains("user:100001"));
    }

    /**
     * Opens ProfileActivity on c-2 with active.tab 1. It waits until page 1 is the group fragment
     * and its view exists, since callers read cards from that view.
     */
    private static ProfileActivity openGroupPage() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("profile.conversation", "c-2").putExtra("active.tab", 1)).setup().get();
        ProfileChatContainer container = profile.findViewById(R.id.profile_chat_container);
        waitUntil(() -> container.getPage(1) instanceof GroupProfileFragment && container.getPage(1).getView() != null);
        return profile;
    }

    private static ShadowActivity.IntentForResult addMember(ProfileActivity profile) {
        ProfileChatContainer container = profile.findViewById(R.id.profile_chat_container);
        layout((RecyclerView) container.getPage(1).getView()).findViewById(R.id.members_add).performClick();
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /**
     * Measures and lays out the list at an exact 320 by 2000 px so it attaches children that
     * findViewById and getChildAt can reach. It returns the same list so calls can chain.
     */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /**
     * Scans the members_list rows for one whose member_name text equals name exactly. It returns
     * null when the list is not laid out yet or no row matches, so a waitUntil on it keeps
     * polling.
     */
    private static View memberRow(RecyclerView cards, String name) {
        ViewGroup members = cards.findViewById(R.id.members_list);
        for (int i = 0; members != null && i < members.getChildCount(); i++) {
            if (name.equals(((TextView) members.getChildAt(i).findViewById(R.id.member_name)).getText().toString())) {
                return members.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first EditText at or under view. A leaf that is neither an
     * EditText nor a ViewGroup yields null.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
