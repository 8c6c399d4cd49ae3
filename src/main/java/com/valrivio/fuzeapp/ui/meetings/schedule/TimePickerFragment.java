/*
 * Shows a time picker dialog preset to a given hour and minute, in 12- or 24-hour form following
 * the device setting. When the user sets a time, the time goes to the listener along with the
 * picker id. That id lets one listener tell several pickers apart, such as a start and an end
 * time. Create it with newInstance and call setListener before the user can set a time.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    /**
     * Not kept in the arguments, so each new instance needs setListener again.
     */
    private TimePickerDialogListener listener;
    private int pickerId;

    public interface TimePickerDialogListener {
        public void onTimeSet(int pickerId, TimePicker view, int hours, int minutes);
    }

    public static TimePickerFragment newInstance(int pickerId, int hour, int minute) {
        Bundle bundle = new Bundle();
        bundle.putInt("TimePickerFragment", pickerId);
        bundle.putInt("TimePickerFragment.hour", hour);
        bundle.putInt("TimePickerFragment.minute", minute);
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setArguments(bundle);
        return timePickerFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The id is read here so onTimeSet can pass it back; the hour and minute are read straight
        // from the arguments below.
        pickerId = getArguments().getInt("TimePickerFragment");
        // Start the picker at the hour and minute passed in the arguments
        return new TimePickerDialog(getActivity(), this, getArguments().getInt("TimePickerFragment.hour"), getArguments().getInt("TimePickerFragment.minute"), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hours, int minutes) {
        // Hours are in the 0 to 23 range whichever display format the dialog used.
        listener.onTimeSet(pickerId, view, hours, minutes);
    }

    public void setListener(TimePickerDialogListener listener) {
        this.listener = listener;
    }
}
