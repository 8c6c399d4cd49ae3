/*
 * Tests message search inside one conversation on the main screen, against a server started once
 * for the class. The first test reaches search the way a user would: open the second inbox
 * conversation, open its more sheet, pick the last entry, and feed the started intent back to the
 * same main screen through newIntent. The second test calls the coordinator fragment directly with
 * a conversation name and id. Both type after the in: filter the screen prefills, submit with the
 * search action, and wait on the results list or the no-results view. layout() and recyclerIn()
 * let rows be created and found without a real window.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.main.coordinator.MainCoordinatorFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message search of a conversation, opened from its composer's actions on the main screen:
 * results from the chat service, or the no-results view.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSearchMessagesFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void searchInConversationFindsItsMessages() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView conversations = main.findViewById(R.id.inbox_list);
        // A RecyclerView creates rows only when laid out, so each poll lays the list out again
        // before counting its two conversations.
        waitUntil(() -> layout(conversations).getChildCount() == 2);
        conversations.getChildAt(1).performClick();
        waitUntil(() -> main.findViewById(R.id.more) != null);
        main.findViewById(R.id.more).performClick();
        // The sheet is the latest dialog. Its list is found by walking the window's decor view.
        RecyclerView sheet = recyclerIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The sheet's last entry opens message search.
        layout(sheet).getChildAt(sheet.getAdapter().getItemCount() - 1).performClick();
        // newIntent delivers the started intent to this same main screen instead of a new
        // activity.
        controller.newIntent(shadowOf(main).getNextStartedActivity());

        EditText input = main.findViewById(R.id.chat_search_input);
        // The filter is "in:" plus the conversation name and a trailing space, so "site" is
        // appended after the filter.
        assertEquals("in:Dan Lopez ", input.getText().toString());
        input.append("site");
        // The search runs when the editor's search action fires.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = main.findViewById(R.id.chat_search_recyclerview);
        waitUntil(() -> layout(results).getChildCount() == 2);
        assertEquals("Hi Alice, are we still on for the site visit?", text(results.getChildAt(0)));
        assertEquals("site-plan.pdf", text(results.getChildAt(1)));

        // Back closes the search, and its container is hidden.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.chat_search_container).getVisibility());
    }

    @Test
    public void searchWithNoResultsShowsTheNoResultsViewAndIsKept() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MainCoordinatorFragment) main.getCoordinatorFragment()).showChatSearchMessagesWithInFilter("Field team", "c-2");
        EditText input = main.findViewById(R.id.chat_search_input);
        input.append("zebra");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View noResults = main.findViewById(R.id.no_results_layout);
        // The no-results view appears once the empty answer arrives, and the results list is
        // hidden.
        waitUntil(() -> noResults.getVisibility() == View.VISIBLE);
        assertEquals("No matches found", ((TextView) main.findViewById(R.id.no_results_text)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.chat_search_recyclerview).getVisibility());
        // Even a search with no results is kept. The first recent search holds the full input,
        // filter included.
        assertEquals("in:Field team zebra",
                SettingManager.getInstance().getGlobalSettings().getRecentSearches().get(0).getInput());
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.chat_message_text)).getText().toString();
    }

    /**
     * Depth-first search that returns the first RecyclerView found, the view itself included, or
     * null when there is none. For a view that isn't a ViewGroup, the loop condition fails at
     * once.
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
     * Measures at exactly 320 by 2000 pixels and lays out at that size, so the list binds as many
     * rows as fit. 2000 leaves room for every row these tests expect. The same list is returned so
     * calls can chain.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }
}
