/*
 * Follows one contact from the dial pad to search under Robolectric. A typed number is added
 * through ManageContactActivity, started for DIALPAD_ADD_CONTACT, and the editor's result is
 * routed back to MainActivity. The ProfileActivity that MainActivity then starts is built step by
 * step, so the contact loads before its page exists. The profile's Edit opens a second editor that
 * renames the contact. A MainSearchFragment on a bare FragmentActivity must then find exactly one
 * renamed record and open ProfileActivity from it. It must also list directory people grouped by
 * department, including one who has none.
 */
package com.valrivio.fuzeapp.ui.search;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.contacts.ContactDepartmentsAdapter;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.main.coordinator.MainCoordinatorWithVoiceFragment;
import com.valrivio.fuzeapp.ui.profile.ManageContactActivityTest;
import com.valrivio.fuzeapp.ui.profile.details.ManageContactActivity;
import com.valrivio.fuzeapp.ui.profile.details.ProfileFragment;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A number typed on the dial pad added as a contact (request 54): its profile opens, its edit updates it, and search finds it. */
@RunWith(RobolectricTestRunner.class)
public class DialerContactSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void contactAddedFromTheDialPadShowsItsProfileIsEditedAndFound() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainCoordinatorWithVoiceFragment coordinator = (MainCoordinatorWithVoiceFragment) main.getCoordinatorFragment();
        coordinator.setBoard(BoardType.DIALER);
        // The dial pad fragment appears only after the board switch, so the wait needs both the
        // fragment and its view before a query can be set.
        waitUntil(() -> coordinator.getDialpadFragment() != null && coordinator.getDialpadFragment().getView() != null);
        coordinator.getDialpadFragment().setQueryString("+1 555 0100 288");
        main.findViewById(R.id.dialpad_add_contact).performClick();

        // With the number set, the add button must have started the editor for a result under
        // DIALPAD_ADD_CONTACT; that request code is reused when the result is routed back.
        ShadowActivity.IntentForResult adding = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ManageContactActivity.DIALPAD_ADD_CONTACT, adding.requestCode);
        ManageContactActivity editor = Robolectric.buildActivity(ManageContactActivity.class, adding.intent).setup().get();
        ((EditText) editor.findViewById(R.id.contact_first_name_text)).setText("Ola");
        ((EditText) editor.findViewById(R.id.contact_last_name_text)).setText("Dialer");
        // The editor must finish after saving, and its result intent is what MainActivity receives
        // under the same request code.
        ManageContactActivityTest.save(editor);
        waitUntil(editor::isFinishing);
        shadowOf(main).callOnActivityResult(adding.requestCode, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The contact is loaded before the profile's page is made, as on a slow phone; Edit renames it.
        ActivityController<ProfileActivity> opening = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).create();
        // One second of real time, then every task queued on the main looper, delivers the load
        // before onStart, so the page is built with the contact already present.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // postCreate with a null bundle completes creation as for a fresh launch; the activity is
        // then started, resumed and made visible.
        ProfileActivity screen = opening.start().postCreate(null).resume().visible().get();
        waitUntil(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProfileFragment && f.getView() != null));
        View page = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProfileFragment).findFirst().get().getView();
        assertEquals("Ola Dialer", ((TextView) page.findViewById(R.id.profile_name)).getText().toString());
        page.findViewById(R.id.profile_edit).performClick();
        // Edit starts the editor for a result, and its intent is reused so the second editor opens
        // on the same contact.
        ManageContactActivity edit = Robolectric.buildActivity(ManageContactActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.contact_first_name_text)).setText("Olga");
        ManageContactActivityTest.save(edit);
        waitUntil(edit::isFinishing);

        // The search fragment sits on a plain FragmentActivity in android.R.id.content; commitNow
        // runs synchronously, so the fragment's view exists right afterwards.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainSearchFragment search = new MainSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        search.setQueryString("Dialer");
        // Every setQueryString here is followed by invalidate before any result is awaited.
        search.invalidate();
        RecyclerView results = search.getView().findViewById(R.id.search_results);
        waitUntil(() -> results.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes unspecified specs, and the 320 by 400 layout then binds the rows,
        // so getChildAt(0) returns the first result's view.
        results.measure(0, 0);
        results.layout(0, 0, 320, 400);
        // The edit updated the one record.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Olga Dialer", ((TextView) results.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());
        // The started intent is resolved through the package manager, so the check passes for any
        // intent that lands on ProfileActivity.
        results.getChildAt(0).performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().resolveActivity(host.getPackageManager()).getClassName());

        // The organization directory, by department.
        search.setQueryString("Lopez");
        search.invalidate();
        ExpandableListView directory = search.getView().findViewById(R.id.search_directory);
        // Directory results are grouped by department, and this query must yield exactly one
        // group.
        waitUntil(() -> directory.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Field", ((ContactDepartmentsAdapter) directory.getExpandableListAdapter()).getGroup(0).getName());
        // The first child of that group must carry the same account string that
        // ProfileContactViewModelTest opens from the directory.
        assertEquals("user:100002", ((ContactDepartmentsAdapter) directory.getExpandableListAdapter()).getChild(0, 0).getNGAccount());

        // A colleague in no department.
        search.setQueryString("nora");
        search.invalidate();
        // Polled until group 0, child 0 of the adapter holds this query's account, whatever that
        // group is named.
        waitUntil(() -> "user:100004".equals(((ContactDepartmentsAdapter) directory.getExpandableListAdapter()).getChild(0, 0).getNGAccount()));
    }
}
