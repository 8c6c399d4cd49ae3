/*
 * Shows the guest name page. It prefills the name held by the hosting GuestMeetingActivity and
 * enables the Join button only while the trimmed name is non-empty. The name is reported to the
 * host through GuestMeetingEnterNameFragmentListener, from either the button or the keyboard
 * action. The field takes focus when the pager makes the page visible.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.welcome.FtueUiUtils;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.util.UiUtil;

public class GuestMeetingEnterNameFragment extends Fragment
{
    private GuestMeetingEnterNameFragmentListener listener;
    private Unbinder unbinder;

    @BindView(R.id.guest_meeting_input_name)
    FuzeEditText mInputName;

    @BindView(R.id.guest_meeting_join_button)
    FuzeButton mJoinButton;

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Attach fails with a ClassCastException that names the interface if the host does not
            // implement the listener.
            listener = (GuestMeetingEnterNameFragmentListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement GuestMeetingEnterNameFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.guest_meeting_enter_name, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Reads the name the host holds from its extras or saved state; an empty name leaves the
        // field blank.
        String guestName = ((GuestMeetingActivity) getActivity()).getGuestName();
        fillName(guestName);

        // Keyboard action joins the meeting like the join button
        mInputName.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard path sends the trimmed name and ignores blank input, returning
                // false so the editor keeps its default handling.
                String guestName = mInputName.getText().toString().trim();
                if (!TextUtils.isEmpty(guestName))
                {
                    listener.onJoinClicked(guestName);
                    return true; // Return true for the enter key on the keyboard to be consumed
                }
                return false;
            }
        });

        // Join button setup
        mJoinButton.setText(R.string.lkid_join_meeting);
        // Sets the initial Join state, because an empty field fires no change event; with no
        // prefill, Join starts disabled.
        onMeetingNameTextChanged(mInputName.getText().toString());

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnTextChanged(value = R.id.guest_meeting_input_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public final void onMeetingNameTextChanged(CharSequence text)
    {
        String textString = text.toString().trim();
        updateJoinButton(textString);
    }

    @OnClick(R.id.guest_meeting_join_button)
    public final void onJoinClicked(View view)
    {
        UiUtil.hideInputMethod(mInputName);
        // The button path sends the text untrimmed, so "  Ann " reaches the host as typed, whereas
        // the keyboard path would send "Ann".
        listener.onJoinClicked(mInputName.getText().toString());
    }

    @OnClick(R.id.guest_meeting_enter_name_layout)
    public final void onLayoutClicked(View view)
    {
        UiUtil.hideInputMethod(mInputName);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can set the hint before the views exist; requiring a resumed fragment ensures
        // requestFocus runs on a bound field.
        if (isVisibleToUser && isResumed())
        {
            mInputName.requestFocus();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The keyboard is hidden on every pause.
        UiUtil.hideInputMethod(mInputName);
    }

    private void updateJoinButton(String textString)
    {
        boolean inputValid = !TextUtils.isEmpty(textString);
        if (inputValid)
        {
            FtueUiUtils.setNextButtonEnabled(mJoinButton);
        }
        else
        {
            FtueUiUtils.setNextButtonDisabled(mJoinButton);
        }
    }

    private void fillName(String guestName)
    {
        if (!TextUtils.isEmpty(guestName))
        {
            mInputName.setText(guestName);
        }
    }

    public interface GuestMeetingEnterNameFragmentListener
    {
        void onJoinClicked(String name);
    }
}
