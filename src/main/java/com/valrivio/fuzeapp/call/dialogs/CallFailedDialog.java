/*
 * Shows a call-failure dialog in its own activity and offers to retry the call.
 * showInformationDialog uses createIntent to pack the title, message, button texts, phone number
 * and initiator into extras, then starts the activity from the application context, hence the
 * new-task flag. onMAMCreate applies whichever texts are non-empty to a FuzeMaterialDialog. The
 * positive button calls CallUtil.call again with the stored number and initiator. Every path that
 * closes the dialog also finishes the activity, and onMAMDestroy dismisses the dialog once more.
 */
package com.valrivio.fuzeapp.call.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;
import com.valrivio.fuzeapp.ui.widget.dialog.OkCancelBaseDialog;
import com.valrivio.fuzeapp.util.CallUtil;
import com.microsoft.intune.mam.client.app.MAMActivity;

public class CallFailedDialog extends MAMActivity {

    /**
     * Extra keys shared by createIntent, which writes them, and onMAMCreate, which reads them.
     */
    public static final String DIALOG_MESSAGE_KEY = "DIALOG_MESSAGE_KEY";
    public static final String DIALOG_TITLE_KEY = "DIALOG_TITLE_KEY";
    public static final String DIALOG_POSITIVE_TEXT_KEY = "DIALOG_POSITIVE_TEXT_KEY";
    public static final String DIALOG_NEGATIVE_TEXT_KEY = "DIALOG_NEGATIVE_TEXT_KEY";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String INITIATED_BY = "INITIATED_BY";

    /**
     * Created in onMAMCreate and dismissed in onMAMDestroy, so destroy expects create to have run.
     */
    private FuzeMaterialDialog dialog;

    /**
     * initiatedBy is stored under INITIATED_BY and handed back to CallUtil.call on retry.
     */
    private static Intent createIntent(String title, String message, String positiveButton, String negativeButton, String phoneNumber, String initiatedBy) {
        Context context = FuzeApplication.getContext();
        Intent intent = new Intent(context, CallFailedDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DIALOG_MESSAGE_KEY,message);
        intent.putExtra(DIALOG_TITLE_KEY, title);
        intent.putExtra(DIALOG_POSITIVE_TEXT_KEY, positiveButton);
        intent.putExtra(DIALOG_NEGATIVE_TEXT_KEY, negativeButton);
        intent.putExtra(PHONE_NUMBER, phoneNumber);
        intent.putExtra(INITIATED_BY, initiatedBy);
        return intent;
    }

    public static void showInformationDialog(String title, String message, String positiveButton, String negativeButton, String phoneNumber, String initiatedBy) {
        Intent intent = createIntent(title, message, positiveButton, negativeButton, phoneNumber, initiatedBy);
        Context context = FuzeApplication.getContext();
        context.startActivity(intent);
    }

    @Override
    public final void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog = FuzeMaterialDialog.with(CallFailedDialog.this);

        // A missing text reads as "" and leaves that part of the dialog untouched; for example,
        // with no title extra setTitle is never called.
        String title = getIntent().getExtras().getString(DIALOG_TITLE_KEY, "");
        String message = getIntent().getExtras().getString(DIALOG_MESSAGE_KEY, "");
        String positiveButton = getIntent().getExtras().getString(DIALOG_POSITIVE_TEXT_KEY, "");
        String negativeButton = getIntent().getExtras().getString(DIALOG_NEGATIVE_TEXT_KEY, "");

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveButton)) {
            dialog.setOkText(positiveButton);
        }

        // The positive listener is always installed, with or without custom text, and retries
        // using the number and initiatedBy from the same intent.
        dialog.setOnOkListener(new OkCancelBaseDialog.PositiveListener() {
            @Override
            public void onPositiveClick() {
                CallUtil.call(getIntent().getExtras().getString(PHONE_NUMBER),
                    getIntent().getExtras().getString(INITIATED_BY));
                dialog.dismiss();
                CallFailedDialog.this.finish();
            }
        });

        // Negative text and its listener are set only when negative text was supplied.
        if (!TextUtils.isEmpty(negativeButton)) {
            dialog.setCancelText(negativeButton);
            dialog.setOnCancelListener(new OkCancelBaseDialog.NegativeListener() {
                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                    CallFailedDialog.this.finish();
                }
            });
        }

        // With auto-dismiss off, each listener dismisses the dialog and finishes the activity
        // itself, as both do.
        dialog.setAutoDismiss(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();

        // Dismissing here keeps the dialog window from outliving the activity when it is destroyed
        // other than through the buttons.
        dialog.dismiss();
    }
}
