/*
 * Binds one roster row for a meeting attendee. It fills in the name, a role badge and subtitle,
 * and the avatar. It wires the mute button and the row click to the caller's callbacks, and it
 * switches between camera and screen-share indicators based on the video state. Views are looked
 * up by ButterKnife when the holder is constructed, so bind can run any number of times as the
 * RecyclerView reuses the row.
 */
package com.valrivio.fuzeapp.ui.meetings.roster.viewholders

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.meetings.attendees.AttendeeRole
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee
import com.valrivio.fuzeapp.util.image.ImageLoader

class AttendeeSpeakingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.wrapper)
    lateinit var wrapper: View
    @BindView(R.id.avatar_image)
    lateinit var avatarImage: ImageView
    @BindView(R.id.attendee_name)
    lateinit var attendeeName: TextView
    @BindView(R.id.attendee_subtitle)
    lateinit var attendeeSubtitle: TextView
    @BindView(R.id.attendee_role_icon)
    lateinit var attendeeRoleIcon: ImageView
    @BindView(R.id.mic_speaking_icon)
    lateinit var muteButton: View
    @BindView(R.id.camera)
    lateinit var camera: ImageView
    @BindView(R.id.screenshare)
    lateinit var screenshare: ImageView
    /**
     * One loader is created per holder from the row's context and reused on every bind.
     */
    private val imageLoader = ImageLoader(itemView.context)

    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * canMute decides whether tapping the mic icon calls onMute, and isScreenSharing only matters
     * when video is streaming or being viewed.
     */
    fun bind(attendee: MeetingAttendee, canMute: Boolean, isScreenSharing: Boolean, onMute: () -> Unit, onOpenDetails: (MeetingAttendee) -> Unit) {
        attendeeName.setText(attendee.name)
        // PRESENTER gets the presenter icon with a blue subtitle, while MODERATOR and DELEGATE
        // share the host icon with a yellow subtitle. Any other role hides both the icon and the
        // subtitle.
        when (attendee.role) {
            AttendeeRole.PRESENTER -> {
                attendeeRoleIcon.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_meeting_presenter))
                attendeeRoleIcon.visibility = View.VISIBLE
                attendeeSubtitle.visibility = View.VISIBLE
                attendeeSubtitle.text = itemView.context.getString(R.string.lkid_presenter)
                attendeeSubtitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue2))
            }
            AttendeeRole.MODERATOR, AttendeeRole.DELEGATE -> {
                attendeeRoleIcon.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_meeting_host))
                attendeeRoleIcon.visibility = View.VISIBLE
                attendeeSubtitle.visibility = View.VISIBLE
                attendeeSubtitle.text = itemView.context.getString(R.string.lkid_host)
                attendeeSubtitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.yellow2))
            }
            else -> {
                attendeeRoleIcon.visibility = View.GONE
                attendeeSubtitle.visibility = View.GONE
            }
        }

        // The avatar map is checked for entries before first() is called, because first() throws
        // NoSuchElementException on an empty collection. The first value in the map's iteration
        // order is used.
        imageLoader.loadImageViewAvatar(avatarImage, if (attendee.avatar.isNotEmpty()) attendee.avatar.values.first() else "", attendee.name, "", false)

        // Clearing the listener matters on recycled rows, because a row that was bound earlier
        // with canMute true would otherwise keep that attendee's mute callback.
        if (canMute) {
            muteButton.setOnClickListener { onMute.invoke() }
        } else {
            muteButton.setOnClickListener(null)
        }

        // OFFLINE shows the camera with the video-off icon. STREAMING or VIEWING shows either the
        // screen-share icon or the video-on camera icon, tinted grey6.
        when (attendee.videoState)  {
            MeetingAttendee.AttendeeVideoState.OFFLINE -> {
                camera.visibility = View.VISIBLE
                screenshare.visibility = View.GONE
                camera.setImageDrawable(AppCompatResources.getDrawable(camera.context, R.drawable.ic_roster_video_off))
                camera.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(camera.context, R.color.grey6))
            }
            MeetingAttendee.AttendeeVideoState.STREAMING,
            MeetingAttendee.AttendeeVideoState.VIEWING -> {
                // For example, STREAMING with isScreenSharing true hides the camera and shows the
                // screen-share icon, so the two indicators never appear together.
                if (isScreenSharing) {
                    camera.visibility = View.GONE
                    screenshare.visibility = View.VISIBLE
                } else {
                    camera.visibility = View.VISIBLE
                    screenshare.visibility = View.GONE
                    camera.setImageDrawable(AppCompatResources.getDrawable(camera.context, R.drawable.ic_roster_video_on))
                    camera.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(camera.context, R.color.grey6))
                }
            }
            else -> Unit
        }

        // The lambda captures the attendee from this bind call, so a tap reports whoever was bound
        // last.
        wrapper.setOnClickListener { onOpenDetails(attendee) }
    }
}
