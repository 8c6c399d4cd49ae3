/*
 * Collects a meeting name, a date and start and end times, and shows a red colour on invalid
 * times. Next is enabled only when the name, date, start and end all pass validation. Date and
 * time state live in seven int fields. Picker callbacks (onTimeSet, onDateSet) update those fields
 * and then call updateStartTime, updateEndTime and setDateText, each of which ends in
 * updateNextButton. The validators rebuild DateTimes from the fields on every call. An end time
 * earlier than the start time is treated as falling on the next day, both for display and for the
 * millis passed to the Listener.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.NameUtils;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;
import com.valrivio.fuzeapp.ui.widget.dialog.OkCancelBaseDialog;
import com.valrivio.fuzeapp.util.DateStringsUtil;
import com.valrivio.fuzeapp.util.LanguageUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.UiUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class NewMeetingFragment extends Fragment
        implements TimePickerFragment.TimePickerDialogListener, DatePickerFragment.DatePickerDialogListener {
    /**
     * Receives the trimmed name and the start and end as epoch millis. The end already includes
     * the next-day shift.
     */
    public interface Listener {
        void onNewMeetingNextClick(String meetingName, long startTime, long endTime);
    }

    @BindView(R.id.meeting_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.meeting_name_edittext)
    FuzeEditText mMeetingNameEdittext;
    @BindView(R.id.meeting_start_time_edittext)
    FuzeEditText mMeetingStartTimeEditText;
    @BindView(R.id.meeting_end_time_edittext)
    FuzeEditText mMeetingEndTimeEdittext;
    @BindView(R.id.meeting_date_edittext)
    FuzeEditText mMeetingDateEdittext;
    @BindView(R.id.next)
    FuzeButton mNext;

    private Unbinder unbinder;
    private Listener listener;

    /**
     * Month is 1-based (Joda style), as set from getMonthOfYear and from onDateSet's +1. The hour
     * and minute fields are combined with year, month and day whenever a DateTime is needed.
     */
    private int startHour, startMinute, endHour, endMinute,
            year, month, day;

    /**
     * Kept so repeated taps on a field don't open a second picker while one is showing.
     */
    private TimePickerFragment startTimePickerFragment;
    private TimePickerFragment endTimePickerFragment;
    private DatePickerFragment datePickerFragment;

    /**
     * Rounds now up to the next quarter hour.
     */
    private static DateTime defaultStartTime() {
        DateTime startJodaTime = new DateTime();
        //start time is the next quarter hour from now
        int minute = startJodaTime.getMinuteOfHour(); //[ 0 .. 59]
        // Minutes 45–59 roll into the next hour at :00, for example 9:50 becomes 10:00.
        if (startJodaTime.getMinuteOfHour() >= 45) {
            //if it's 9:45 use 10:00
            startJodaTime = startJodaTime.plusHours(1);
            minute = 0;
        } else {
            //round up to nearest 15 min interval
            minute = (minute / 15 + 1);
            // Rebuilds the time from the start of today plus the current hour, which zeroes
            // seconds and millis before the minute is set.
            startJodaTime = startJodaTime.withTimeAtStartOfDay().withHourOfDay(new DateTime().getHourOfDay());
            minute = minute * 15;
        }
        startJodaTime = startJodaTime.withMinuteOfHour(minute);
        return startJodaTime;
    }

    /**
     * Valid when the start is before the end, after moving the end a day ahead if isEndOnNextDay
     * says so, and the end is still in the future. For example, start 23:00 and end 00:30 become
     * 23:00 today and 00:30 tomorrow, which is valid.
     */
    private boolean isEndTimeValid() {
        long currentTime = new DateTime().getMillis();
        long toggleStartTime = DateStringsUtil.getDateTimeAt(year, month, day, startHour, startMinute, 0, 0).getMillis();
        DateTime endDateTime = DateStringsUtil.getDateTimeAt(year, month, day, endHour, endMinute, 0, 0);
        if (isEndOnNextDay()) {
            endDateTime = endDateTime.plusDays(1);
        }
        long toggleEndTime = endDateTime.getMillis();

        boolean startValid = toggleStartTime < toggleEndTime;
        boolean currentTimeValid = currentTime < toggleEndTime;
        boolean timeValid = startValid && currentTimeValid;
        return timeValid;
    }

    //the end time falls on the next day when it lies before an upcoming start time on the selected day
    private boolean isEndOnNextDay() {
        long currentTime = new DateTime().getMillis();
        DateTime startDateTime = DateStringsUtil.getDateTimeAt(year, month, day, startHour, startMinute, 0, 0);
        long toggleStartTime = startDateTime.getMillis();

        //the start of the selected day plus 1 day
        DateTime selectedDate = DateStringsUtil.getDateTimeAt(year, month, day, 0, 0, 0, 0);
        DateTime endOfCurrentDay = selectedDate.plusDays(1);
        long endOfCurrentDayTime = endOfCurrentDay.getMillis();

        //end time plus 1 day
        DateTime endDateTime = DateStringsUtil.getDateTimeAt(year, month, day, endHour, endMinute, 0, 0);
        long toggleEndTime = endDateTime.plusDays(1).getMillis();
        // The first check requires the start to lie between now and midnight ending the selected
        // day. The second reduces to end < start, since both sides add one day. For example, start
        // 23:00 with end 00:30 is true, while start 10:00 with end 10:30 is false.
        boolean currentTimeInRange1 = toggleStartTime >= currentTime && toggleStartTime <= endOfCurrentDayTime;
        boolean currentTimeInRange2 = toggleEndTime < startDateTime.plusDays(1).getMillis();
        return currentTimeInRange1 && currentTimeInRange2;
    }

    /**
     * A start equal to the current millisecond still counts as valid.
     */
    private boolean isStartTimeValid() {
        long currentTime = new DateTime().getMillis();
        long toggleStartTime = DateStringsUtil.getDateTimeAt(year, month, day, startHour, startMinute, 0, 0).getMillis();
        return currentTime <= toggleStartTime;
    }

    private void updateStartTime(DateTime dateTime) {
        long time = dateTime.getMillis();
        mMeetingStartTimeEditText.setText(DateStringsUtil.formatChatTimeHeader(getActivity(), time));
        // Red marks a start already in the past.
        mMeetingStartTimeEditText.setTextColor(ResourceUtils.getColor(getActivity(), isStartTimeValid() ? R.color.generic_text_color : R.color.red));
        // The end is redrawn because its validity, next-day shift and duration all depend on the
        // new start.
        updateEndTime(DateStringsUtil.getDateTimeAt(year, month, day, endHour, endMinute, 0, 0));
        updateNextButton();
    }

    /**
     * The start is read from the fields rather than from the argument, so callers must store the
     * new start and end fields before calling.
     */
    private void updateEndTime(DateTime dateTime) {
        long startTime = DateStringsUtil.getDateTimeAt(year, month, day, startHour, startMinute, 0, 0).getMillis();
        long endTime = dateTime.getMillis();
        String endText;
        // The duration suffix appears only for a valid end. An invalid end shows just its time, in
        // red.
        if (isEndTimeValid()) {
            if (isEndOnNextDay()) {
                // The displayed end and the duration use the next-day end, for example 23:00 to
                // 00:30 spans 1.5 hours rather than a negative gap.
                endTime = dateTime.plusDays(1).getMillis();
                endText = DateStringsUtil.formatChatTimeHeader(getActivity(), endTime);
            } else {
                endText = DateStringsUtil.formatChatTimeHeader(getActivity(), dateTime.getMillis());
            }
            String duration = " (" + StringUtils.getDuration(getActivity(), startTime, endTime) + ")";
            mMeetingEndTimeEdittext.setText(endText + duration);
            mMeetingEndTimeEdittext.setTextColor(ResourceUtils.getColor(getActivity(), R.color.generic_text_color));
        } else {
            endText = DateStringsUtil.formatChatTimeHeader(getActivity(), dateTime.getMillis());
            mMeetingEndTimeEdittext.setText(endText);
            mMeetingEndTimeEdittext.setTextColor(ResourceUtils.getColor(getActivity(), R.color.red));
        }
        updateNextButton();
    }

    private void setDateText(long time) {
        // Renders the date as full month name, day and year in the app's locale.
        mMeetingDateEdittext.setText(DateTimeFormat.forPattern("MMMM dd, yyyy").
                withLocale(LanguageUtils.getLocale()).print(time));
        updateNextButton();
    }

    private void initNameField() {
        String defaultName = SettingManager.getInstance().getUserAccountConfig().getDisplayName();
        String firstName = NameUtils.getFirstName(defaultName);
        // The default name is filled from a format resource and the first part of the account
        // display name.
        String meetingInviteName = StringUtils.getFormattedStringApplayer(R.string.lkid_meeting_with_x, firstName);
        mMeetingNameEdittext.setText(meetingInviteName);
        mMeetingNameEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-validates, so clearing the name disables Next immediately.
                updateNextButton();
            }
        });
    }

    public static NewMeetingFragment newInstance() {
        return new NewMeetingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.new_meeting_fragment,
                container, false);
        unbinder = ButterKnife.bind(this, fragment);
        setupToolbar();
        initNameField();

        DateTime startDateTime = defaultStartTime();
        // The initial date comes from the rounded start, so a start rolled past midnight (e.g.
        // 23:50 becomes 00:00) lands on the next day.
        year = startDateTime.getYear();
        month = startDateTime.getMonthOfYear();
        day = startDateTime.getDayOfMonth();
        startHour = startDateTime.getHourOfDay();
        startMinute = startDateTime.getMinuteOfHour();
        setDateText(startDateTime.getMillis()); //we update next button in setDateText

        // This runs before endHour and endMinute are set, so it briefly validates against the old
        // end values. updateEndTime(plus30) below then overwrites that result.
        updateStartTime(startDateTime);
        // The default meeting length is 30 minutes, for example 9:30 to 10:00.
        DateTime plus30 = startDateTime.plusMinutes(30);
        endHour = plus30.getHourOfDay();
        endMinute = plus30.getMinuteOfHour();
        updateEndTime(plus30);

        mMeetingNameEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus, moves the cursor to the end of a non-empty name so typing appends.
                if (hasFocus && !TextUtils.isEmpty(mMeetingNameEdittext.getText().toString())) {
                    mMeetingNameEdittext.setSelection(mMeetingNameEdittext.getText().length());
                }
            }
        });

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupToolbar() {
        FuzeTextView textView = (FuzeTextView) mToolbar.findViewById(R.id.actionbar_title);
        textView.setText(getActivity().getResources().getText(R.string.lkid_new_meeting));

        ImageButton button = (ImageButton) mToolbar.findViewById(R.id.closeButton);
        button.setImageResource(R.drawable.close_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
                UiUtil.hideInputMethod(view);
            }
        });

        mToolbar.setTitle("");
    }

    private void showExitDialog() {
        FuzeMaterialDialog.with(getActivity())
                .setTitle(R.string.lkid_exit_creating_meeting_warning)
                .setMessage(R.string.lkid_exit_creating_meeting_subtitle)
                .setOkText(R.string.lkid_confirm)
                .setCancelText(R.string.lkid_cancel)
                .setOnOkListener(new OkCancelBaseDialog.PositiveListener() {
                    @Override
                    public void onPositiveClick() {
                        getActivity().finish();
                    }
                })
                .setOnCancelListener(new OkCancelBaseDialog.NegativeListener() {
                    @Override
                    public void onNegativeClick() {

                    }
                })
                .show();
    }

    public void onBackPressed() {
        showExitDialog();
    }

    @OnClick(R.id.meeting_start_time_edittext)
    void onStartTime() {
        // A new picker is created only when none exists or the last one's dialog is not showing.
        if (startTimePickerFragment == null
                || startTimePickerFragment.getDialog() == null
                || !startTimePickerFragment.getDialog().isShowing()) {
            // Type 0 tells onTimeSet to treat the result as the start time.
            startTimePickerFragment = TimePickerFragment.newInstance(0, startHour, startMinute);
            startTimePickerFragment.setListener(this);
            startTimePickerFragment.show(getFragmentManager(), "time.picker");
        }
    }

    @OnClick(R.id.meeting_end_time_edittext)
    void onEndTime() {
        if (endTimePickerFragment == null
                || endTimePickerFragment.getDialog() == null
                || !endTimePickerFragment.getDialog().isShowing()) {
            // Type 1 routes the result to the end fields in onTimeSet.
            endTimePickerFragment = TimePickerFragment.newInstance(1, endHour, endMinute);
            endTimePickerFragment.setListener(this);
            endTimePickerFragment.show(getFragmentManager(), "time.picker");
        }
    }

    @OnClick(R.id.meeting_date_edittext)
    void onDate() {
        if (datePickerFragment == null
                || datePickerFragment.getDialog() == null
                || !datePickerFragment.getDialog().isShowing()) {
            long tomorrow = new DateTime().getMillis();
            // The current time is passed to the picker as its first date value, and -1L as the
            // second.
            datePickerFragment = DatePickerFragment.newInstance("date.picker", tomorrow, -1L);
            datePickerFragment.setListener(this);
            datePickerFragment.show(getFragmentManager(), "date.picker");
        }
    }

    /**
     * Checks run in the order name, date, start, end, and the first failure sets error. Any error
     * disables Next, and no error enables it.
     */
    private void updateNextButton() {
        String meetingName = mMeetingNameEdittext.getText().toString().trim();
        DateTime selectedDate = DateStringsUtil.getDateTimeAt(year, month, day, 0, 0, 0, 0);
        DateTime selectedDatePlusOne = selectedDate;
        DateTime currentDate = new DateTime().withTimeAtStartOfDay();
        boolean meetingNameNotEmpty = !TextUtils.isEmpty(meetingName);
        // The selected day passes if it is today or later, compared at midnight.
        boolean meetingDateValid = selectedDatePlusOne.getMillis() >= currentDate.getMillis();
        boolean meetingStartValid = isStartTimeValid();
        boolean meetingEndTimeValid = isEndTimeValid();

        String error = null;

        if (!meetingNameNotEmpty) {
            error = getString(R.string.invalid_name);
        } else if (!meetingDateValid) {
            error = getString(R.string.invalid_date);
        } else if (!meetingStartValid) {
            error = getString(R.string.invalid_start_time);
        } else if (!meetingEndTimeValid) {
            error = getString(R.string.invalid_end_time);
        }

        if (!TextUtils.isEmpty(error)) {
            mNext.setEnabled(false);
        } else {
            mNext.setEnabled(true);
        }
    }

    @OnClick(R.id.next)
    void onNext() {
        String meetingName = mMeetingNameEdittext.getText().toString().trim();
        DateTime startDateTime = DateStringsUtil.getDateTimeAt(year, month, day, startHour, startMinute, 0, 0);
        DateTime endDateTime = DateStringsUtil.getDateTimeAt(year, month, day, endHour, endMinute, 0, 0);
        // Applies the same next-day shift as the validators, so the listener receives an end after
        // the start, for example 23:00 to 00:30 tomorrow.
        if (isEndOnNextDay()) {
            endDateTime = endDateTime.plusDays(1);
        }
        long startTime = startDateTime.getMillis();
        long endTime = endDateTime.getMillis();
        listener.onNewMeetingNextClick(meetingName, startTime, endTime);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeSet(int type, TimePicker view, int hourOfDay, int minute) {
        DateTime time = DateStringsUtil.getDateTimeAt(year, month, day, hourOfDay, minute, 0, 0);

        switch (type) {
            // Any type other than 1 falls through to the start-time branch.
            default:
            case 0:
                startHour = hourOfDay;
                startMinute = minute;
                // Updating the start also refreshes the end and the Next button through
                // updateStartTime.
                updateStartTime(time);
                break;

            case 1:
                endHour = hourOfDay;
                endMinute = minute;
                updateEndTime(time);
                break;
        }
    }

    @Override
    public void onDateSet(String strData, DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        year = selectedYear;
        // DatePicker months are 0-based, while getDateTimeAt receives 1-based months here, so
        // January arrives as 0 and is stored as 1.
        month = selectedMonth + 1;
        day = selectedDay;
        DateTime dateTime = DateStringsUtil.getDateTimeAt(year, month, day, 0, 0, 0, 0);
        setDateText(dateTime.getMillis());
        // Keeps the chosen times but re-checks them against the new day, since a start valid
        // tomorrow can be in the past today.
        updateStartTime(DateStringsUtil.getDateTimeAt(year, month, day, startHour, startMinute, 0, 0));
        updateEndTime(DateStringsUtil.getDateTimeAt(year, month, day, endHour, endMinute, 0, 0));
    }

    @Override
    public void onDateDismissed() {

    }
}
