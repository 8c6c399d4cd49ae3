/*
 * Shows the meeting ID page, where the user types an ID or sees one prefilled from the host. The
 * Next button or the keyboard action starts an asynchronous check through the meetings manager.
 * While the check runs, the progress bar is shown and Next is disabled. On success the callback
 * passes the ID up through GuestMeetingEnterIDFragmentListener; on failure it re-enables Next and
 * shows an invalid-meeting dialog.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.controller.FuzeMeetingsManager;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.meetings.views.MeetingDialogs;
import com.valrivio.fuzeapp.ui.welcome.FtueUiUtils;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.UiUtil;

public class GuestMeetingEnterIDFragment extends Fragment
{
    private GuestMeetingEnterIDFragmentListener listener;
    private Unbinder unbinder;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.guest_meeting_next_button)
    FuzeButton mNextButton;

    @BindView(R.id.guest_meeting_id_edittext)
    FuzeEditText mInputID;

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host must implement the listener; any other activity fails here with a message
            // naming the interface.
            listener = (GuestMeetingEnterIDFragmentListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement GuestMeetingEnterIDFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.guest_meeting_enter_id, container, false);
        // Binding has to come before the prefill so that the bound text-change handler sees the
        // inserted ID.
        unbinder = ButterKnife.bind(this, view);

        // This cast requires the host to be GuestMeetingActivity, and setInputID writes only a
        // non-empty ID.
        String meetingIdFromListener = ((GuestMeetingActivity) getActivity()).getMeetingID();
        setInputID(meetingIdFromListener);

        mInputID.addTextChangedListener(new MeetingUtils.MeetingIdTextWatcher(mInputID));

        // Keyboard action validates the meeting ID like the next button
        mInputID.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The input is trimmed, so a field holding only spaces does nothing here.
                String meetingId = mInputID.getText().toString().trim();
                if (!TextUtils.isEmpty(meetingId))
                {
                    UiUtil.showView(progressBar);
                    FtueUiUtils.setNextButtonDisabled(mNextButton);
                    validateMeeting(meetingId);
                    return true; // Return true for the enter key on the keyboard to be consumed
                }
                // Returning false for empty input leaves the action to the editor's default
                // handling.
                return false;
            }
        });

        // Next button setup
        mNextButton.setText(R.string.lkid_next);
        // Setting text fires the change handler, but an empty field never changes, so this call
        // sets the initial Next state; with no prefill, Next starts disabled.
        onMeetingIDTextChanged(mInputID.getText().toString());

        UiUtil.showInputMethod(mInputID);

        // Progress bar setup
        progressBar.getIndeterminateDrawable().mutate();
        progressBar.getIndeterminateDrawable().setColorFilter(ResourceUtils.getColor(getActivity(), R.color.grey3), PorterDuff.Mode.MULTIPLY);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnTextChanged(value = R.id.guest_meeting_id_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public final void onMeetingIDTextChanged(CharSequence text)
    {
        // Input of "  " trims to "" and disables Next, while " 12 " trims to "12" and enables it.
        String textString = text.toString().trim();
        updateNextButton(textString);
    }

    @OnClick({R.id.guest_meeting_next_button})
    public final void onNextClicked(View view)
    {
        // Follows the same steps as the keyboard action: progress on, Next off, then validation.
        String meetingId = mInputID.getText().toString().trim();
        if (!TextUtils.isEmpty(meetingId))
        {
            UiUtil.showView(progressBar);
            FtueUiUtils.setNextButtonDisabled(mNextButton);
            validateMeeting(meetingId);
        }
    }

    @OnClick({R.id.guest_meeting_enter_id_layout})
    public final void onLayoutClicked(View view)
    {
        UiUtil.hideInputMethod(mInputID);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The keyboard is hidden whenever the page pauses, including when the activity leaves the
        // screen.
        UiUtil.hideInputMethod(mInputID);
    }

    private void updateNextButton(CharSequence text)
    {
        boolean inputValid = !TextUtils.isEmpty(text);
        if (inputValid)
        {
            FtueUiUtils.setNextButtonEnabled(mNextButton);
        }
        else
        {
            FtueUiUtils.setNextButtonDisabled(mNextButton);
        }
    }

    public void setInputID(String meetingId)
    {
        if (!TextUtils.isEmpty(meetingId))
        {
            mInputID.setText(meetingId);
        }
    }

    private void showInvalidMeetingError()
    {
        // Puts the page back into its idle state before the dialog, so the user can edit the ID
        // and try again.
        UiUtil.hideView(this.progressBar);
        if (mNextButton != null)
            FtueUiUtils.setNextButtonEnabled(mNextButton);
        MeetingDialogs.showInvalidMeeting(getActivity());
    }

    private void validateMeeting(String meetingId)
    {
        // Validate the meeting ID through the meetings manager
        if (FuzeManager.getInstance().getFuzeMeetingsManager() != null)
        {
            // The callback may arrive after the view is destroyed, so its result goes to
            // onMeetingValidationEvent, which checks the views first.
            FuzeManager.getInstance().getFuzeMeetingsManager().validateMeetingId(getActivity(), meetingId, new FuzeMeetingsManager.MeetingValidationCallback()
            {
                @Override
                public void onMeetingValidation(boolean valid)
                {
                    onMeetingValidationEvent(valid);
                }
            });
        }
    }

    public void onMeetingValidationEvent(boolean valid)
    {
        if (valid)
        {
            // The views may already be unbound when a late callback arrives.
            if (mInputID == null)
                return;
            // The listener gets the field text as typed, without trimming, and the activity then
            // moves to the name page.
            listener.onNextClicked(mInputID.getText().toString());
            FtueUiUtils.setNextButtonEnabled(mNextButton);
            UiUtil.hideView(progressBar);
        }
        else
        {
            // Invalid result: hide the progress bar, re-enable Next and show the dialog.
            showInvalidMeetingError();
        }
    }

    /**
     * The host implements this interface, and it is called once for each successful validation.
     */
    public interface GuestMeetingEnterIDFragmentListener
    {
        void onNextClicked(String meetingID);
    }
}
