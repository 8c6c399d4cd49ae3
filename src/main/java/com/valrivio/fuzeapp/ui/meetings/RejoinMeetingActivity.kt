/*
 * Shows a yes/no prompt asking whether to rejoin an active meeting, on a transparent untitled
 * screen. open starts it with the meeting id as an extra. Yes builds a MeetingObject with joinedBy
 * "join" and hands it to MeetingsController. No asks the meetings service to exit that meeting.
 * Both answers finish the activity.
 */
package com.valrivio.fuzeapp.ui.meetings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.util.StringUtils
import com.microsoft.intune.mam.client.app.MAMActivity

class RejoinMeetingActivity : MAMActivity() {
    /**
     * Empty when the launch extra is missing, and that empty id is still shown, joined or exited.
     */
    var meetingId: String = ""

    fun dismissRejoin() {
        NetworkManager.getInstance().meetingsUCService.exitMeeting(meetingId)
        finish()
    }

    fun joinMeeting() {
        val meetingObject = MeetingObject()
        meetingObject.meetingId = meetingId
        meetingObject.joinedBy = "join"
        MeetingsController.directMeeting(this, meetingObject)
        finish()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setFinishOnTouchOutside(true)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        meetingId = intent.getStringExtra("meeting_id_intent") ?: ""
        FuzeMaterialDialog.with(this)
                .setMessage(StringUtils.getFormattedStringApplayer(R.string.lkid_notification_alertidactivemeetingrejoin, meetingId))
                .setOkText(R.string.yes)
                .setCancelText(R.string.no)
                .setOnOkListener { joinMeeting() }
                .setOnCancelListener { dismissRejoin() }
                .canceledOnTouchOutside(false)
                .show()
    }

    companion object {

        @JvmStatic
        fun open(context: Context, meetingId: String) {
            val intent = Intent(context, RejoinMeetingActivity::class.java)
            // A new-task flag lets open be called from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("meeting_id_intent", meetingId)
            context.startActivity(intent)
        }
    }
}
