package com.valrivio.fuzeapp.ui.meetings.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;

/**
 * The meeting audio modes the user can join with (internet audio, dial in, call me), one radio
 * button each; audioMode is the checked one.
 */
public class AudioModeSelectorView extends RadioGroup {

    private static final MeetingAudioMode[] MODES = {MeetingAudioMode.VOIP, MeetingAudioMode.DIALIN, MeetingAudioMode.CALLME};
    private static final int[] TITLES = {R.string.meeting_audio_mode_voip_title, R.string.meeting_audio_mode_dialin_title,
            R.string.meeting_audio_mode_callme_title};

    private Activity mActivity;
    private int mTextColor;

    public AudioModeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < MODES.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(generateViewId());
            button.setTag(MODES[i]);
            button.setText(TITLES[i]);
            addView(button);
        }
        setMode(MeetingAudioMode.VOIP);
    }

    /** The checked mode. */
    public MeetingAudioMode getAudioMode() {
        RadioButton checked = findViewById(getCheckedRadioButtonId());
        return checked == null ? MeetingAudioMode.VOIP : (MeetingAudioMode) checked.getTag();
    }

    /** The checked mode (the Kotlin property "mode" needs this getter next to setMode). */
    public MeetingAudioMode getMode() {
        return getAudioMode();
    }

    /** Checks mode; a mode the selector does not offer (or null) checks internet audio. */
    public void setMode(MeetingAudioMode mode) {
        RadioButton button = findViewWithTag(mode);
        check((button != null ? button : (RadioButton) findViewWithTag(MeetingAudioMode.VOIP)).getId());
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** The colour (a resource id) of the modes' labels. */
    public void setTextColor(int colorRes) {
        mTextColor = colorRes;
        for (int i = 0; i < getChildCount(); i++) {
            ((RadioButton) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }
}
