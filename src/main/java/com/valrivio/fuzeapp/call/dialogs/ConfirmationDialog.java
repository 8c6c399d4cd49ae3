/*
 * Shows a one-button confirmation message by launching a dedicated activity from the application
 * context, which builds a non-cancelable dialog from the message carried in the launch intent. A
 * caller may register a confirm callback before launch; it is held only through a static weak
 * reference, so if nothing else keeps the Runnable alive it may be gone when the button is
 * pressed, and the activity then just finishes. A static flag, set on create and cleared on
 * destroy, lets other code ask whether the dialog is up.
 */
package com.valrivio.fuzeapp.call.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;
import com.microsoft.intune.mam.client.app.MAMActivity;

import java.lang.ref.WeakReference;

/**
 * A container dialog to show a confirmation message and have the ability to do a callback once the confirmation dialog is confirmed.
 *
 * A separate Activity is instantiated as a container for the dialog with the sole purpose of hosting the dialog.
 */
public class ConfirmationDialog extends MAMActivity {
    public static final String DIALOG_MESSAGE_KEY = "DIALOG_MESSAGE_KEY";

    private static WeakReference<Runnable> confirmCallback;

    private FuzeMaterialDialog dialog;
    private static volatile boolean showing;

    private static Intent createIntent(String messageText) {
        final Context context = FuzeApplication.getContext();
        final Intent intent = new Intent(context, ConfirmationDialog.class);
        // Starting an activity from the application context rather than from an activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DIALOG_MESSAGE_KEY, messageText);
        return intent;
    }

    private void onConfirmClicked(View view) {
        if (confirmCallback != null && confirmCallback.get() != null) {
            confirmCallback.get().run();
        }
        // Finishing the host activity leads to onMAMDestroy, which dismisses the dialog and clears
        // the showing flag.
        finish();
    }

    public static boolean isShowing() {
        return showing;
    }

    /**
     * This overload leaves any previously stored callback in place rather than clearing it.
     */
    public static void showInformationDialog(String messageText) {
        Intent intent = createIntent(messageText);
        FuzeApplication.getContext().startActivity(intent);
    }

    public static void showInformationDialog(String message, Runnable onConfirm) {
        // Stored before launch so the new activity finds it when the button is clicked.
        confirmCallback = new WeakReference<>(onConfirm);
        showInformationDialog(message);
    }

    @Override
    public final void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Together with the dialog settings below, this means the confirm button is the only way
        // to close the dialog.
        setFinishOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog = FuzeMaterialDialog.with(this, R.layout.dialog_confirmation);
        View dialogView = dialog.getRootView();
        FuzeTextView confirmationMessageTextView = (FuzeTextView) dialogView.findViewById(R.id.confirmation_message);
        Button confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
        // Depends on the extra that createIntent always adds, so the activity is meant to be
        // started through showInformationDialog.
        confirmationMessageTextView.setText(getIntent().getExtras().getString(DIALOG_MESSAGE_KEY));
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        showing = true;
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();

        // Dismissed here so the dialog window does not outlive its host activity.
        dialog.dismiss();
        showing = false;
    }
}
