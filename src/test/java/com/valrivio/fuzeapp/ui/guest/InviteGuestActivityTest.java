package com.valrivio.fuzeapp.ui.guest;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's guest invite: the details typed on the page go to the invite service. */
@RunWith(RobolectricTestRunner.class)
public class InviteGuestActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void theDrawersInviteSendsTheTypedGuest() throws Exception {
        // Signs in before the main screen is built, so it opens with an account.
        signIn("alice@acme.example", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu().performIdentifierAction(R.id.drawer_invite, 0);
        // Screens started before (the permission requests) are passed over.
        Intent[] started = new Intent[1];
        // Each poll consumes one started intent, so intents for other screens are skipped until
        // the invite screen's intent comes up.
        waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && InviteGuestActivity.class.getName().equals(started[0].getComponent().getClassName()));

        // Built from the captured intent, the screen sees any extras the drawer passed.
        InviteGuestActivity screen = Robolectric.buildActivity(InviteGuestActivity.class, started[0]).setup().get();
        ((EditText) screen.findViewById(R.id.invite_guest_first_name)).setText("Hal");
        ((EditText) screen.findViewById(R.id.invite_guest_last_name)).setText("Hart");
        ((EditText) screen.findViewById(R.id.invite_guest_email)).setText("hal@guest.example");
        // Sending is asynchronous; the screen finishes once the request has been handled.
        screen.findViewById(R.id.invite_guest_send).performClick();
        // Waiting for finishing ensures the server has recorded the invite before it is read.
        waitUntil(screen::isFinishing);

        JsonObject sent = StandInServerRule.server().invites().get(0);
        assertEquals("Hal", sent.get("firstName").getAsString());
        assertEquals("hal@guest.example", sent.get("email").getAsString());
        // The inviter is the signed-in user, though no field for it was typed.
        assertEquals("alice@acme.example", sent.get("inviter").getAsString());
        // Opened from the drawer there is no conversation, so the key must be absent.
        assertFalse(sent.has("conversationId"));
    }
}
