/*
 * Builds a one-field alert dialog for a masked numeric PIN. When OK is pressed, it passes the
 * field's trimmed text to whatever callback was set. Cancel only closes the dialog.
 */
package com.valrivio.fuzeapp.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valrivio.fuzeapp.R;

/**
 * Asks for the host meeting PIN (digits; empty removes it) and hands it on.
 */
public class AddMeetingPinFragment extends DialogFragment {

    /**
     * Receives the PIN once per OK press, with surrounding whitespace removed, so a blank field
     * arrives as an empty string.
     */
    public interface Callback {
        void onPinNumberDoneInputted(String data);
    }

    /**
     * Set through setCallback; while it is null, OK just closes the dialog and reports nothing.
     */
    private Callback mCallback;

    public static AddMeetingPinFragment newInstance() {
        return new AddMeetingPinFragment();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setId(R.id.meeting_pin_input);
        // Number class plus password variation gives a digits keyboard and hides the typed
        // characters.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.lkid_host_pin)
                .setView(input)
                .setPositiveButton(R.string.lkid_ok, (d, which) -> {
                    if (mCallback != null) {
                        mCallback.onPinNumberDoneInputted(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.lkid_cancel, null)
                .create();
    }
}
