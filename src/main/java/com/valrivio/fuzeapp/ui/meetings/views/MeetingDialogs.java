package com.valrivio.fuzeapp.ui.meetings.views;

import android.app.Activity;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.util.ResourceUtils;

/**
 * Confirmation dialogs shown before a meeting is joined.
 */
public final class MeetingDialogs {

    private MeetingDialogs() {
    }

    /**
     * Asks whether to join over mobile data. Go runs onGo, Cancel or back runs onCancel. Returns
     * true when the dialog was shown, so the caller waits for the answer.
     */
    public static boolean showMeetingOverNetwork(Activity activity, Runnable onGo, Runnable onCancel) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        new MaterialDialog.Builder(activity)
                .content(R.string.meetings_mobile_data_warning)
                .positiveText(R.string.meetings_join_anyway)
                .negativeText(R.string.lkid_cancel)
                .onPositive((dialog, which) -> onGo.run())
                .onNegative((dialog, which) -> onCancel.run())
                .cancelListener(dialog -> onCancel.run())
                .backgroundColor(ResourceUtils.getColor(activity, R.color.pop_up_color))
                .show();
        return true;
    }

    /**
     * Asks whether to leave the current meeting for meetingId. subject names the meeting being
     * joined when known.
     */
    public static void showMeetingSwitchDialog(Activity activity, String subject, String meetingId,
                                               Runnable onYes, Runnable onNo) {
        final String meetingName = TextUtils.isEmpty(subject) ? meetingId : subject;
        new MaterialDialog.Builder(activity)
                .content(activity.getString(R.string.meetings_switch_meeting_message, meetingName))
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive((dialog, which) -> onYes.run())
                .onNegative((dialog, which) -> onNo.run())
                .backgroundColor(ResourceUtils.getColor(activity, R.color.pop_up_color))
                .show();
    }

    /** What the user confirmed. */
    public interface PositiveListener {
        void onPositiveClicked();
    }

    /**
     * Tells the user that the meetings service could not do what was asked; OK runs the listener.
     */
    public static void showMeetingsGenericIssue(Activity activity, PositiveListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new MaterialDialog.Builder(activity)
                .content(R.string.create_meeting_failed)
                .positiveText(R.string.lkid_ok)
                .cancelable(false)
                .onPositive((dialog, which) -> listener.onPositiveClicked())
                .backgroundColor(ResourceUtils.getColor(activity, R.color.pop_up_color))
                .show();
    }

    /**
     * Tells the user that the meeting id or link they entered names no meeting.
     */
    public static void showInvalidMeeting(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new MaterialDialog.Builder(activity)
                .title(R.string.meetings_invalid_meeting_title)
                .content(R.string.meetings_invalid_meeting_message)
                .positiveText(R.string.lkid_ok)
                .backgroundColor(ResourceUtils.getColor(activity, R.color.pop_up_color))
                .show();
    }
}
