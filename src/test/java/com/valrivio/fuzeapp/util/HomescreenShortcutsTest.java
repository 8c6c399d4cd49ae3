/*
 * Checks the launcher shortcuts that appear once a user is signed in. Each test signs in against
 * the server that StandInServerRule.start() runs once for the class, opens MainActivity, and waits
 * until four dynamic shortcuts exist: compose, call and two conversations. The first test follows
 * the intents behind a conversation shortcut and the call shortcut. The second test calls
 * HomescreenShortcuts.fillShortcuts directly to see which shortcuts a given conversation list
 * keeps.
 */
package com.valrivio.fuzeapp.util;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.main.intents.IntentHandlerActivity;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The launcher's shortcuts: compose, call (the dial pad) and the latest conversations, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomescreenShortcutsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * Searches the list for the id and returns the first match's intent. An id that is not found
     * throws AssertionError, so a missing shortcut fails the test instead of handing back null.
     */
    private static Intent shortcut(List<ShortcutInfo> shortcuts, String id) {
        for (ShortcutInfo info : shortcuts) {
            if (info.getId().equals(id)) {
                return info.getIntent();
            }
        }
        throw new AssertionError("no shortcut " + id);
    }

    @Test
    public void recentConversationsBecomeShortcutsAndCallOpensTheDialPad() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShortcutManager manager = main.getSystemService(ShortcutManager.class);
        // The shortcuts are not all there as soon as the activity is set up, so the test polls
        // until the count reaches four (compose and call plus two conversations).
        waitUntil(() -> manager.getDynamicShortcuts().size() == 4);
        List<ShortcutInfo> shortcuts = manager.getDynamicShortcuts();

        // The test expects the third listed shortcut to be a conversation, and its intent must
        // resolve to the profile screen.
        Intent chat = shortcut(shortcuts, shortcuts.get(2).getId());
        assertEquals(ProfileActivity.class.getName(),
                chat.resolveActivity(main.getPackageManager()).getClassName());
        Intent call = shortcut(shortcuts, "call");
        assertEquals(IntentHandlerActivity.class.getName(), call.resolveActivity(main.getPackageManager()).getClassName());
        // The handler is started with the call shortcut's own intent, so it sees exactly what the
        // launcher would send. Robolectric's getNextStartedActivity then gives the intent the
        // handler passed on.
        IntentHandlerActivity handler = Robolectric.buildActivity(IntentHandlerActivity.class, call).setup().get();
        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.SHOW_DIALER, false));
    }

    /** The start-up call (no list) keeps the conversation shortcuts; a list without them leaves compose and call only. */
    @Test
    public void aListWithoutTheConversationsDropsTheirShortcuts() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShortcutManager manager = main.getSystemService(ShortcutManager.class);
        waitUntil(() -> manager.getDynamicShortcuts().size() == 4);

        // The one-argument form, as used at start-up, must leave all four shortcuts in place.
        HomescreenShortcuts.fillShortcuts(main);
        assertEquals(4, manager.getDynamicShortcuts().size());
        // An empty list removes both conversation shortcuts, so 4 drops to 2.
        HomescreenShortcuts.fillShortcuts(main, Collections.emptyList());
        assertEquals(2, manager.getDynamicShortcuts().size());
        // No assert is needed here: shortcut() throws if compose is not among the two that remain.
        shortcut(manager.getDynamicShortcuts(), "compose");
    }
}
