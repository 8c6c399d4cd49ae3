/*
 * Fills one participant row from a MeetingAttendee and wires its buttons to the adapter's
 * Listener, which always receives the attendee's id as a string. Views are found once, in the
 * constructor, and reused across binds. Because of that, bind sets every view's visibility and
 * listener on each call instead of relying on earlier state. The attendee's waiting state, a
 * raised hand, the local user's promotion and whether the row is an occupant decide which controls
 * show.
 */
package com.valrivio.fuzeapp.ui.meetings.roster.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.meetings.attendees.AttendeeRole
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee
import com.valrivio.fuzeapp.ui.meetings.roster.MeetingParticipantsAdapter
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.image.ImageLoader
import com.valrivio.fuzeapp.util.show

/**
 * One roster row. Waiting attendees offer accept and deny, rows in the raised-flags section offer
 * lowering the flag, and the microphone mutes or unmutes; these actions are offered to promoted
 * users only. Tapping the row opens the attendee's details.
 */
class AttendeeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val wrapper: View = itemView.findViewById(R.id.wrapper)
    private val avatarImage: ImageView = itemView.findViewById(R.id.avatar_image)
    private val attendeeName: TextView = itemView.findViewById(R.id.attendee_name)
    private val attendeeSubtitle: TextView = itemView.findViewById(R.id.attendee_subtitle)
    private val attendeeRoleIcon: ImageView = itemView.findViewById(R.id.attendee_role_icon)
    private val micButton: ImageView = itemView.findViewById(R.id.mic_speaking_icon)
    private val camera: ImageView = itemView.findViewById(R.id.camera)
    private val screenshare: ImageView = itemView.findViewById(R.id.screenshare)
    private val flagButton: View = itemView.findViewById(R.id.dismiss_flag_button)
    private val acceptButton: View = itemView.findViewById(R.id.accept_button)
    private val denyButton: View = itemView.findViewById(R.id.deny_button)
    private val imageLoader = ImageLoader(itemView.context)

    fun bind(
        attendee: MeetingAttendee,
        listener: MeetingParticipantsAdapter.Listener,
        isHandRaised: Boolean,
        isUserPromoted: Boolean,
        isLocal: Boolean,
        isOccupant: Boolean
    ) {
        val context = itemView.context
        val id = attendee.id.toString()
        attendeeName.text = if (isLocal) context.getString(R.string.meeting_roster_you, attendee.name) else attendee.name
        // The first value of the avatar map is used when the map has any; otherwise an empty
        // source is passed, along with the name.
        imageLoader.loadImageViewAvatar(avatarImage, if (attendee.avatar.isNotEmpty()) attendee.avatar.values.first() else "", attendee.name, "", false)

        when {
            // Host is checked first, so a host who is also a presenter shows as host.
            attendee.isHost -> showRole(R.drawable.ic_meeting_host, R.string.lkid_host, R.color.yellow2)
            attendee.role == AttendeeRole.PRESENTER -> showRole(R.drawable.ic_meeting_presenter, R.string.lkid_presenter, R.color.blue2)
            else -> {
                attendeeRoleIcon.hide()
                attendeeSubtitle.hide()
            }
        }

        val isWaiting = attendee.state == MeetingAttendee.AttendeeState.WAITING
        if (isWaiting && isUserPromoted) {
            acceptButton.show()
            denyButton.show()
            acceptButton.setOnClickListener { listener.acceptWaitingToJoin(id) }
            denyButton.setOnClickListener { listener.denyWaitingToJoin(id) }
        } else {
            acceptButton.hide()
            denyButton.hide()
        }

        if (isHandRaised && isUserPromoted) {
            flagButton.show()
            flagButton.setOnClickListener { listener.dismissFlag(id) }
        } else {
            flagButton.hide()
        }

        // Waiting attendees are not in the audio or video yet.
        if (isWaiting || attendee.audioState == MeetingAttendee.AudioState.OFFLINE) {
            micButton.hide()
        } else {
            // Every audio state other than MUTED and OFFLINE shows the microphone as on. For
            // example, a MUTED attendee shows microphone_off, and a promoted user's tap calls
            // unmute.
            val muted = attendee.audioState == MeetingAttendee.AudioState.MUTED
            micButton.show()
            micButton.setImageResource(if (muted) R.drawable.microphone_off else R.drawable.microphone_on)
            if (isUserPromoted) {
                micButton.setOnClickListener { if (muted) listener.unmute(id) else listener.mute(id) }
            } else {
                // Clears any listener that a recycled row kept from a promoted binding, so a tap
                // by a non-promoted user does nothing.
                micButton.setOnClickListener(null)
            }
        }

        if (isWaiting) {
            camera.hide()
            screenshare.hide()
        } else if (isOccupant) {
            camera.hide()
            screenshare.show()
        } else {
            screenshare.hide()
            camera.show()
            // Only an OFFLINE video state shows video off; any other state shows video on.
            camera.setImageResource(
                if (attendee.videoState == MeetingAttendee.AttendeeVideoState.OFFLINE) R.drawable.ic_roster_video_off
                else R.drawable.ic_roster_video_on
            )
        }

        // Set on every bind so that a recycled row opens the attendee it now shows.
        wrapper.setOnClickListener { listener.openAttendeeDetails(attendee) }
    }

    /**
     * Shows the role icon and a colored subtitle; the three ids are a drawable, a string and a
     * color, in that order.
     */
    private fun showRole(icon: Int, label: Int, color: Int) {
        val context = itemView.context
        attendeeRoleIcon.setImageDrawable(ContextCompat.getDrawable(context, icon))
        attendeeRoleIcon.show()
        attendeeSubtitle.show()
        attendeeSubtitle.text = context.getString(label)
        attendeeSubtitle.setTextColor(ContextCompat.getColor(context, color))
    }
}
