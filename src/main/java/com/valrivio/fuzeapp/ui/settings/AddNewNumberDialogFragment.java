/*
 * Puts a phone number entry view in an alert dialog and keeps OK enabled only while the view
 * reports a valid number. The view's change callback drives that button state. The number reaches
 * the callback either through OK or through the keyboard's done action; the done action works only
 * with a valid number and also dismisses the dialog.
 */
package com.valrivio.fuzeapp.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.PhoneNumberInputView;

/**
 * Asks for a mobile number; OK is enabled only while the number entered is valid, and hands it
 * on in E.164 form.
 */
public class AddNewNumberDialogFragment extends DialogFragment implements PhoneNumberInputView.Callback {

    public interface Callback {
        void onPhoneNumberDoneInputted(String number);
    }

    private Callback mCallback;
    private PhoneNumberInputView mInput;

    public static AddNewNumberDialogFragment newInstance() {
        return new AddNewNumberDialogFragment();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mInput = new PhoneNumberInputView(requireContext(), null);
        mInput.setCallback(this);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.fuzeloc_settings_redesign_callnetwork_mobilenumber)
                .setView(mInput)
                .setPositiveButton(R.string.lkid_ok, (d, which) -> done())
                .setNegativeButton(R.string.lkid_cancel, null)
                .create();
        // The appcompat AlertDialog creates its buttons only when shown, so the starting enabled
        // state is set here; earlier calls to onPhoneNumberChanged find no button.
        dialog.setOnShowListener(d -> onPhoneNumberChanged(mInput.isNumberValid()));
        return dialog;
    }

    @Override
    public void onPhoneNumberChanged(boolean isValid) {
        // Before the dialog exists or is shown there is no button, and the null checks make the
        // call a no-op.
        Button ok = getDialog() != null ? ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE) : null;
        if (ok != null) {
            ok.setEnabled(isValid);
        }
    }

    @Override
    public void onImeActionsDone() {
        // The done key does not go through the disabled OK button, so validity is checked again.
        // Dismiss is needed because an IME action, unlike a dialog button, does not close the
        // dialog.
        if (mInput.isNumberValid()) {
            done();
            dismiss();
        }
    }

    /**
     * Shared by OK and the done key; with no callback set, the number is dropped.
     */
    private void done() {
        if (mCallback != null) {
            mCallback.onPhoneNumberDoneInputted(mInput.getPhoneNumberEntered());
        }
    }
}
