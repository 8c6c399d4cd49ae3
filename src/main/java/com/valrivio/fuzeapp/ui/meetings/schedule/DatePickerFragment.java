package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog that reports the choice with its tag, so one listener can tell several
 * pickers apart; dates before the minimum (if one is given) cannot be picked.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DatePickerDialogListener {
        void onDateSet(String tag, DatePicker view, int year, int month, int day);

        void onDateDismissed();
    }

    private DatePickerDialogListener mListener;

    /** selectedMillis is the date shown first; minMillis -1 sets no minimum. */
    public static DatePickerFragment newInstance(String tag, long selectedMillis, long minMillis) {
        Bundle bundle = new Bundle();
        bundle.putString("DatePickerFragment.tag", tag);
        bundle.putLong("DatePickerFragment.selected", selectedMillis);
        bundle.putLong("DatePickerFragment.min", minMillis);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(DatePickerDialogListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(requireArguments().getLong("DatePickerFragment.selected"));
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this, selected.get(Calendar.YEAR),
                selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (requireArguments().getLong("DatePickerFragment.min") != -1L) {
            dialog.getDatePicker().setMinDate(requireArguments().getLong("DatePickerFragment.min"));
        }
        return dialog;
    }

    /** month is 0-based, as the picker gives it. */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        mListener.onDateSet(requireArguments().getString("DatePickerFragment.tag"), view, year, month, day);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDateDismissed();
        }
    }
}
