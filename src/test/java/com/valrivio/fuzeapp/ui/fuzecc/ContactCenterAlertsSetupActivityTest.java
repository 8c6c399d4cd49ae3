/*
 * Opens ContactCenterAlertsSetupActivity the way the app does. It signs in, moves the wizard to
 * the FTUE page and calls Companion.open with a queue parsed from QUEUE. It then builds the
 * activity from the intent that call started. The first test adds a call-wait-time rule and
 * deletes it, following the view model's queue alerts and its list of alert types still missing.
 * The second test checks the back button. With the add form open, back asks to discard and keeps
 * the activity; with the form closed, back finishes it.
 */
package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue;
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert.CCAlertType;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A supervisor sets up, and deletes, an alert rule of a queue; the rules live on Synapse. */
@RunWith(RobolectricTestRunner.class)
public class ContactCenterAlertsSetupActivityTest {

    /**
     * The title is built from displayName, and queueName under attributes names the queue.
     */
    private static final String QUEUE = "{\"displayName\": \"Support\", \"attributes\": {\"queueName\": \"acme-support\"}}";

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, so every test shares the same server state.
        StandInServerRule.start();
    }

    private static ContactCenterAlertsSetupActivity openAlerts() throws Exception {
        Data data = login("alice@acme.example", "alice-pass-1");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);
        ContactCenterAlertsSetupActivity.Companion.open(wizard, new Gson().fromJson(QUEUE, CallQueue.class));
        // open only starts the activity, so the started intent is taken from the application's
        // shadow and the activity is built from it.
        Intent intent = shadowOf(wizard.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ContactCenterAlertsSetupActivity.class, intent).setup().get();
    }

    private static void type(ContactCenterAlertsSetupActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void addThenDeleteAQueueAlert() throws Exception {
        ContactCenterAlertsSetupActivity activity = openAlerts();
        assertEquals(activity.getString(R.string.fuzecc_alert_setup_title, "Support"),
                ((TextView) activity.findViewById(R.id.tv_alerts_title)).getText().toString());
        // The alert list is null until loaded; with no rules yet, the empty view is shown.
        waitUntil(() -> activity.getViewModel().getQueueAlerts().getValue() != null);
        assertTrue(activity.findViewById(R.id.alerts_empty).isShown());

        activity.findViewById(R.id.action_add_alert).performClick();
        assertTrue(activity.findViewById(R.id.add_alert).isShown());
        Spinner spinner = activity.findViewById(R.id.alerts_spinner);
        // Idling lets the spinner settle its selection before it is read; the first type offered
        // is the call wait time.
        ShadowLooper.idleMainLooper();
        assertEquals(CCAlertType.CALL_WAIT_TIME, spinner.getSelectedItem());

        // Levels must rise for a wait time: a falling pair leaves the confirm button dimmed.
        type(activity, R.id.tv_alert1_value, "30");
        type(activity, R.id.tv_alert2_value, "20");
        View confirm = activity.findViewById(R.id.alert_confirm);
        // For 30 then 20 the button stays at half alpha with no click listener, so tapping it
        // would do nothing.
        assertEquals(0.5f, confirm.getAlpha(), 0f);
        assertFalse(confirm.hasOnClickListeners());

        // With 30, 60 and 90 rising, alpha returns to 1 and the button is clickable.
        type(activity, R.id.tv_alert2_value, "60");
        type(activity, R.id.tv_alert3_value, "90");
        assertEquals(1f, confirm.getAlpha(), 0f);
        confirm.performClick();

        RecyclerView list = activity.findViewById(R.id.alerts_recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.isShown());
        assertFalse(activity.findViewById(R.id.add_alert).isShown());
        // Once the wait-time rule exists, it leaves the missing list, which then holds one fewer
        // than all the types.
        assertEquals(CCAlertType.values().length - 1, activity.getViewModel().getMissingAlerts().size());
        assertFalse(activity.getViewModel().getMissingAlerts().contains(CCAlertType.CALL_WAIT_TIME));
        // Measuring and laying out the list at 320 by 470 makes it create the row view that
        // getChildAt reads below.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        View row = list.getChildAt(0);
        assertEquals(activity.getString(R.string.fuzecc_alert_setup_levels, "30", "60", "90"),
                ((TextView) row.findViewById(R.id.alert_levels)).getText().toString());

        // Deleting asks for confirmation first; the positive button of that dialog removes the
        // rule.
        row.findViewById(R.id.alert_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete, the list is empty, the empty view shows again, and every type counts
        // as missing.
        waitUntil(() -> activity.getViewModel().getQueueAlerts().getValue().isEmpty()
                && activity.findViewById(R.id.alerts_empty).isShown());
        assertEquals(CCAlertType.values().length, activity.getViewModel().getMissingAlerts().size());
    }

    @Test
    public void backWithTheAddFormOpenAsksToDiscardAndStays() throws Exception {
        ContactCenterAlertsSetupActivity activity = openAlerts();
        waitUntil(() -> activity.getViewModel().getQueueAlerts().getValue() != null);
        activity.findViewById(R.id.action_add_alert).performClick();

        // With the add form open, back shows the discard question instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.fuzecc_alert_setup_discard_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Even after the positive button the activity keeps running; it finishes only on back once
        // cancel has closed the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.alert_cancel).performClick();
        assertFalse(activity.findViewById(R.id.add_alert).isShown());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
