/*
 * Tests adding people to group c-2. Two tests start from the group's page (active.tab 1), wait for
 * the group profile fragment's view, press add members, and build the add-members activity from
 * the intent started for a result. A typed address that matches nobody is invited as a guest
 * through the invite screen, then checked in the server's invite list and the group's
 * participants. A colleague found in the synced directory is picked, the result is handed back to
 * the profile, and the addition is confirmed in a dialog. The third test writes directory contacts
 * straight into the app's contacts provider and checks the department grouping for an accented
 * search.
 */
package com.valrivio.fuzeapp.ui.compose;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.SyncHost;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.preference.LabFlags;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.guest.InviteGuestActivity;
import com.valrivio.fuzeapp.ui.profile.details.GroupProfileFragment;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;
import com.valrivio.fuzeapp.ui.profile.view.ProfileChatContainer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding to the group "Field team" from its page: the add-members screen finds a colleague of the
 * synced company directory, and offers a typed address that it finds no one for as a guest, whose
 * invitation (prefilled) goes to the invite service and brings the guest into the group.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMembersFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void aTypedAddressIsInvitedAsAGuestIntoTheGroup() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("profile.conversation", "c-2").putExtra("active.tab", 1)).setup().get();
        ProfileChatContainer container = profile.findViewById(R.id.profile_chat_container);
        // Page 1 must be the group profile fragment and already have a view. That view is the
        // RecyclerView that holds the add-members row.
        waitUntil(() -> container.getPage(1) instanceof GroupProfileFragment && container.getPage(1).getView() != null);
        layout((RecyclerView) container.getPage(1).getView()).findViewById(R.id.members_add).performClick();
        // Started for a result, so the picked members can come back to the profile.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;

        AddMembersFragment.AddMembersActivity add = Robolectric.buildActivity(AddMembersFragment.AddMembersActivity.class, pick).setup().get();
        ((EditText) add.findViewById(R.id.toolbar_search_view)).setText("gus@guest.example");
        RecyclerView results = add.findViewById(R.id.search_results);
        // A single row is expected, and its subtitle marks it as a guest invite.
        waitUntil(() -> layout(results).getChildCount() == 1);
        assertEquals(add.getString(R.string.add_members_invite_guest),
                ((TextView) results.getChildAt(0).findViewById(R.id.contact_subtitle)).getText().toString());
        results.getChildAt(0).performClick();

        Intent invite = shadowOf(add).getNextStartedActivity();
        // The invite intent carries the group's conversation id.
        assertEquals("c-2", invite.getStringExtra("guest.conversation"));
        InviteGuestActivity screen = Robolectric.buildActivity(InviteGuestActivity.class, invite).setup().get();
        // The invite screen comes prefilled with the typed address; the names are filled in here.
        assertEquals("gus@guest.example", ((EditText) screen.findViewById(R.id.invite_guest_email)).getText().toString());
        ((EditText) screen.findViewById(R.id.invite_guest_first_name)).setText("Gus");
        ((EditText) screen.findViewById(R.id.invite_guest_last_name)).setText("Green");
        screen.findViewById(R.id.invite_guest_send).performClick();
        // After sending, the invite screen finishes itself.
        waitUntil(screen::isFinishing);

        // The server records each invite body as JSON. The first holds the address, the
        // conversation id and the entity id that later shows up among the group's participants.
        JsonObject sent = StandInServerRule.server().invites().get(0);
        assertEquals("gus@guest.example", sent.get("email").getAsString());
        assertEquals("c-2", sent.get("conversationId").getAsString());
        FuzeConversation group = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-2");
        waitUntil(() -> group.getParticipantsIds().contains(sent.get("entityId").getAsString()));
    }

    @Test
    public void aColleagueFromTheSyncedDirectoryIsFoundAndAdded() throws Exception {
        // Selects directory search through the lab flag before sign-in.
        LabFlags.getInstance().setRolodexPref("RolodexSearch");
        signIn("alice@acme.example", "alice-pass-1");
        // With the device contacts permission denied, the match has to come from the directory
        // synced next.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Syncs the signed-in account so the company directory is stored before the search.
        SyncHost.sync(AccountHelper.getInstance().getAccount());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("profile.conversation", "c-2").putExtra("active.tab", 1)).setup().get();
        ProfileChatContainer container = profile.findViewById(R.id.profile_chat_container);
        waitUntil(() -> container.getPage(1) instanceof GroupProfileFragment && container.getPage(1).getView() != null);
        layout((RecyclerView) container.getPage(1).getView()).findViewById(R.id.members_add).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;

        AddMembersFragment.AddMembersActivity add = Robolectric.buildActivity(AddMembersFragment.AddMembersActivity.class, pick).setup().get();
        ((EditText) add.findViewById(R.id.toolbar_search_view)).setText("Mia");
        RecyclerView results = add.findViewById(R.id.search_results);
        waitUntil(() -> layout(results).getChildCount() == 1);
        results.getChildAt(0).performClick();
        // Picking the row finishes the add screen with a result.
        waitUntil(add::isFinishing);

        // Robolectric doesn't deliver activity results on its own. The add screen's result intent
        // is handed back to the profile against the original request.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The latest dialog confirms the addition through its add-to-group choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_to_group).performClick();
        FuzeConversation group = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-2");
        // The test expects this participant id in the group after the picked colleague is added.
        waitUntil(() -> group.getParticipantsIds().contains("user:100007"));
    }

    @Test
    public void aDepartmentFoundByAnAccentedNameListsItsColleague() throws Exception {
        LabFlags.getInstance().setRolodexPref("RolodexSearch");
        signIn("alice@acme.example", "alice-pass-1");
        // The Sales colleague's display name carries the accent.
        addColleague("Ren\u00e9e Blanc", "Sales", "user:100021");
        // The screen's own search strips the accents: Renee's match is what brings up the departments.
        addColleague("Renee Roux", "IT", "user:100022");
        // Built directly with an empty participants array, so no group page is needed.
        AddMembersFragment.AddMembersActivity add = Robolectric.buildActivity(AddMembersFragment.AddMembersActivity.class,
                new Intent().putExtra(AddMembersFragment.AddMembersActivity.EXTRA_PARTICIPANTS, new String[0])).setup().get();
        ((EditText) add.findViewById(R.id.toolbar_search_view)).setText("Ren\u00e9e");
        // The sort buttons are visible once there are results to sort.
        assertEquals(View.VISIBLE, add.findViewById(R.id.sort_buttons).getVisibility());
        add.findViewById(R.id.sort_departments).performClick();

        ExpandableListAdapter departments = ((ExpandableListView) add.findViewById(R.id.departments_list)).getExpandableListAdapter();
        // Only one department group is expected: Sales, with one child, the colleague whose name
        // carries the accent.
        waitUntil(() -> departments.getGroupCount() == 1);
        assertEquals("Sales", departments.getGroup(0));
        assertEquals(1, departments.getChildrenCount(0));
        assertEquals("Ren\u00e9e Blanc", ((ContactsItem) departments.getChild(0, 0)).getDisplayName());
    }

    /** A directory colleague of the department, with a chat account and one phone number, as the contacts store keeps it. */
    private static void addColleague(String name, String department, String ngAccount) {
        // Three rows are written in order, contact then raw contact then data, because each later
        // row refers to the ids of the earlier ones.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(FuzeContract.Contacts.DISPLAY_NAME, name);
        values.put(FuzeContract.Contacts.NG_ACCOUNT, ngAccount);
        values.put("contact_has_phone", 1);
        values.put("contact_type", "single");
        // contact_group holds the departments as a JSON array string, here with one entry.
        values.put("contact_group", "[\"" + department + "\"]");
        // Insert returns a content URI that ends in the new row id, and parseId reads that id
        // back.
        long contactId = ContentUris.parseId(resolver.insert(FuzeContract.Contacts.CONTENT_URI, values));
        values = new ContentValues();
        values.put(FuzeContract.RawContacts.CONTACT_ID, contactId);
        // The raw contact row only links to the contact.
        long rawId = ContentUris.parseId(resolver.insert(FuzeContract.RawContacts.CONTENT_URI, values));
        values = new ContentValues();
        values.put(FuzeContract.Data.RAW_CONTACT_ID, rawId);
        values.put(FuzeContract.Data.CONTACT_ID, contactId);
        values.put(FuzeContract.Data.TYPE, FuzeContract.Data.TYPE_PHONE);
        // The phone row links to both ids. Its number is a fixed prefix plus the contact id, so
        // each colleague gets a different one.
        values.put(FuzeContract.Data.VALUE, "+155501990" + contactId);
        resolver.insert(FuzeContract.Data.CONTENT_URI, values);
    }

    /**
     * Lays the list out at a fixed 320 by 2000 size so its rows exist to count and click.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }
}
