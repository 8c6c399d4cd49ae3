/*
 * Shows a bottom sheet for one meeting attendee, with a header (avatar, name, host or presenter
 * badge) and, when requested, actions to mute, promote or demote, remove, chat with the attendee,
 * and change their video pod. The companion show() sets the fields before the fragment is added.
 * onViewCreated then draws the header, either hides or builds the actions, and registers on the
 * Otto bus. Bus events for the same attendee id either replace the held attendee and redraw, or
 * dismiss the sheet. onDestroyView unregisters from the bus.
 */
package com.valrivio.fuzeapp.ui.meetings.roster

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import butterknife.ButterKnife
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.AttendeeDeletedEvent
import com.valrivio.fuzeapp.data.bus.event.AttendeeUpdatedEvent
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.domain.model.meetings.attendees.AttendeeRole
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee
import com.valrivio.fuzeapp.ui.meetings.bus.ChatAttendeeSelectedEvent
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeBottomSheetDialogFragment
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.setAllOnClickListener
import com.valrivio.fuzeapp.util.image.ImageLoader
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper
import com.valrivio.fuzemeeting.applayer.model.VideoModality
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.otto.Subscribe

/**
 * Each action calls the meetings service or the video modality directly. Pod and chat actions
 * close the sheet. Mute, role and remove requests leave it open, so it is redrawn when the
 * matching update event arrives.
 */
class MeetingAttendeeDialogFragment : FuzeBottomSheetDialogFragment() {

    @BindView(R.id.avatar_image) lateinit var avatarImage: ImageView
    @BindView(R.id.attendee_name) lateinit var attendeeName: FuzeTextView
    @BindView(R.id.attendee_role_icon) lateinit var attendeeRoleIcon: ImageView
    @BindView(R.id.attendee_subtitle) lateinit var attendeeSubtitle: FuzeTextView

    @BindView(R.id.chat_wrapper) lateinit var chatWrapper: Group
    @BindView(R.id.demote_wrapper) lateinit var demoteWrapper: Group
    @BindView(R.id.mute_wrapper) lateinit var muteWrapper: Group
    @BindView(R.id.remove_wrapper) lateinit var removeWrapper: Group
    @BindView(R.id.pod_action_wrapper) lateinit var podActionWrapper: Group
    @BindView(R.id.pod_pin_wrapper) lateinit var podPinWrapper: Group
    @BindView(R.id.close_wrapper) lateinit var closeWrapper: Group

    @BindView(R.id.demote_btn) lateinit var demoteBtn: ImageView
    @BindView(R.id.pod_pin_btn) lateinit var podPinBtn: ImageView
    @BindView(R.id.mute_btn) lateinit var muteBtn: ImageView
    @BindView(R.id.pod_action_btn) lateinit var podActionBtn: ImageView

    @BindView(R.id.demote_lbl) lateinit var demoteLabel: TextView
    @BindView(R.id.pod_pin_lbl) lateinit var podPinLabel: TextView
    @BindView(R.id.mute_lbl) lateinit var muteLabel: TextView
    @BindView(R.id.pod_action_lbl) lateinit var podActionLabel: TextView
    @BindView(R.id.demote_subtitle) lateinit var demoteSubtitle: TextView

    @BindView(R.id.bottom_divider) lateinit var bottomDivider: View

    /**
     * Replaced whenever an AttendeeUpdatedEvent with the same id arrives, so every listener reads
     * the latest copy at click time.
     */
    private lateinit var attendee: MeetingAttendee
    /**
     * Passed unchanged to the promote and demote analytics events.
     */
    private lateinit var promotionSource: String
    /**
     * Null means no pod or pin actions are offered.
     */
    private var videoModality: VideoModality? = null
    /**
     * Chooses between hideActions and prepareActions, both on first draw and on every attendee
     * update.
     */
    private var showControls = false

    /**
     * Runs when the dialog is shown. It finds the sheet's inner frame and forces it to the
     * expanded state, so the sheet does not open at peek height. If the frame is not found,
     * nothing changes.
     */
    private fun expandBottomSheet(dialog: Dialog?, di: DialogInterface?) {
        val bottomSheetInternal = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        if (bottomSheetInternal != null) {
            BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Hides only the mute, role and remove groups. Chat, pod, pin and divider visibility are left
     * as they are.
     */
    private fun hideActions() {
        muteWrapper.visibility = View.GONE
        demoteWrapper.visibility = View.GONE
        removeWrapper.visibility = View.GONE
    }

    /**
     * Runs again on every attendee update, so it first resets the groups to a known state. Each
     * later section then narrows them. The demote group itself is set in every branch of the role
     * section below.
     */
    private fun prepareActions() {
        muteWrapper.visibility = View.VISIBLE
        demoteBtn.visibility = View.VISIBLE
        removeWrapper.visibility = View.VISIBLE
        podActionWrapper.visibility = View.GONE
        podPinWrapper.visibility = View.GONE

        // Icon and label show the action a tap will take, not the current state. For example, a
        // MUTED attendee gets the microphone_on icon and "unmute", and the tap sends
        // muteAttendee(id, false). Any other state keeps whatever label and listener the group
        // already had.
        when (attendee.audioState) {
            MeetingAttendee.AudioState.MUTED -> {
                muteBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.microphone_on))
                muteLabel.setText(R.string.lkid_unmute)

                muteWrapper.setAllOnClickListener {
                    val meetingsService = NetworkManager.getInstance().meetingsUCService
                    meetingsService.muteAttendee(attendee.id.toString(), false)
                }
            }
            MeetingAttendee.AudioState.UNMUTED -> {
                muteBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.microphone_off))
                muteLabel.setText(R.string.lkid_mute)

                muteWrapper.setAllOnClickListener {
                    val meetingsService = NetworkManager.getInstance().meetingsUCService
                    meetingsService.muteAttendee(attendee.id.toString(), true)
                }
            }
            MeetingAttendee.AudioState.OFFLINE -> muteWrapper.visibility = View.GONE
            else -> {}
        }

        // Read once per call and captured by the role listeners. If no meeting is active, the
        // analytics tenant key is sent as null.
        val applayerMeetings = FuzeManager.getInstance().fuzeMeetingsManager
        val meeting = applayerMeetings.activeApplayerMeeting

        // The role control is offered only for another attendee who is not the host. A presenter
        // can be demoted to ATTENDEE, and any other role can be promoted to PRESENTER. For self or
        // the host, the group is hidden.
        if (!attendee.isSelf) {
            if (!attendee.isHost) {
                if (attendee.role == AttendeeRole.PRESENTER) {
                    demoteWrapper.visibility = View.VISIBLE
                    demoteBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_demote))
                    demoteLabel.setText(R.string.lkid_demote)
                    demoteSubtitle.text = StringUtils.getFormattedStringApplayer(R.string.demote_to_attendee, attendee.name)

                    demoteWrapper.setAllOnClickListener {
                        val meetingsService = NetworkManager.getInstance().meetingsUCService
                        meetingsService.setRole(attendee.id.toString(), AttendeeRole.ATTENDEE)
                        // Records the role change together with the source that opened this sheet.
                        MixPanelEventsHelper.trackInMeeting("demote", null, null, null, null, meeting?.tenantKey, promotionSource, null)
                    }
                } else {
                    demoteWrapper.visibility = View.VISIBLE
                    demoteBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_promote))
                    demoteLabel.setText(R.string.lkid_promote)
                    demoteSubtitle.text = StringUtils.getFormattedStringApplayer(R.string.promote_to_presenter, attendee.name)

                    demoteWrapper.setAllOnClickListener {
                        val meetingsService = NetworkManager.getInstance().meetingsUCService
                        meetingsService.setRole(attendee.id.toString(), AttendeeRole.PRESENTER)
                        MixPanelEventsHelper.trackInMeeting("promote", null, null, null, null, meeting?.tenantKey, promotionSource, null)
                    }
                }
            } else {
                demoteWrapper.visibility = View.GONE
            }
        } else {
            demoteWrapper.visibility = View.GONE
        }

        // Chat is offered for anyone but self. Remove is offered only for others who are not the
        // host. The remove listener is attached even when its group is hidden.
        if (!attendee.isSelf) {
            removeWrapper.visibility = if (attendee.isHost) View.GONE else View.VISIBLE
            chatWrapper.visibility = View.VISIBLE
            removeWrapper.setAllOnClickListener {
                val meetingsService = NetworkManager.getInstance().meetingsUCService
                meetingsService.kickAttendee(attendee.id.toString())
            }
        } else {
            removeWrapper.visibility = View.GONE
            chatWrapper.visibility = View.GONE
        }

        // Pod actions are looked up by attendee name. At most one of maximize, minimize or show
        // video is offered, checked in that order. If none applies, the group stays GONE from the
        // reset above.
        videoModality?.let { modality ->
            if (modality.canMaximizeVideoPod(attendee.name)) {
                podActionLabel.setText(R.string.lkid_maximize_video)
                podActionBtn.setImageResource(R.drawable.ic_maximize)
                podActionWrapper.setAllOnClickListener {
                    modality.maximizeVideoPod(attendee.name)
                    dismiss()
                }
                podActionWrapper.setVisibility(View.VISIBLE)

            } else if (modality.canMinimizeVideoPod(attendee.name)) {
                podActionLabel.setText(R.string.lkid_minimize_video)
                podActionBtn.setImageResource(R.drawable.ic_minimize)
                podActionWrapper.setAllOnClickListener {
                    modality.minimizeVideoPod(attendee.name)
                    dismiss()
                }
                podActionWrapper.setVisibility(View.VISIBLE)

            } else if (modality.canShowVideoInPod(attendee.name)) {
                podActionLabel.setText(R.string.lkid_attendeepod_show_video)
                podActionBtn.setImageResource(R.drawable.ic_show_video)
                podActionWrapper.setAllOnClickListener {
                    modality.showVideoInPod(attendee.name)
                    dismiss()
                }
                podActionWrapper.setVisibility(View.VISIBLE)
            }
            // Pin is preferred over unpin. The two differ only in label, action and color filter.
            // When neither applies, the pin group stays hidden.
            if (modality.canPinVideoPod(attendee.name)) {
                podPinLabel.setText(R.string.lkid_attendeepod_pin_video)
                podPinBtn.setImageResource(R.drawable.pin_pod)
                podPinBtn.setColorFilter(-0x1)
                podPinWrapper.setAllOnClickListener {
                    modality.pinVideoPod(attendee.name)
                    dismiss()
                }
                podPinWrapper.setVisibility(View.VISIBLE)

            } else if (modality.canUnpinVideoPod(attendee.name)) {
                podPinLabel.setText(R.string.lkid_attendeepod_unpin_video)
                podPinBtn.setImageResource(R.drawable.pin_pod)
                podPinBtn.setColorFilter(-0x100)
                podPinWrapper.setAllOnClickListener {
                    modality.unpinVideoPod(attendee.name)
                    dismiss()
                }
                podPinWrapper.setVisibility(View.VISIBLE)
            }
        }

        // The divider is hidden only when all six action groups are not visible, for example for
        // self with audio OFFLINE and no video modality.
        if (muteWrapper.visibility != View.VISIBLE && demoteWrapper.visibility != View.VISIBLE &&
            removeWrapper.visibility != View.VISIBLE && podActionWrapper.visibility != View.VISIBLE &&
            podPinWrapper.visibility != View.VISIBLE && chatWrapper.visibility != View.VISIBLE) {

            bottomDivider.visibility = View.GONE
        }
    }

    /**
     * Redraws the header from the current attendee, so it is safe to call again after an update.
     */
    private fun updateAttendeeInfo() {
        val imageLoader = ImageLoader(requireContext())
        // The avatar map's first value is used as the URL. An empty map gives an empty URL, and
        // the loader is passed the attendee's name as well.
        val url = if (attendee.avatar.isEmpty()) "" else attendee.avatar.values.first()
        imageLoader.loadImageViewAvatar(avatarImage, url, attendee.name, "", false)

        // Host is checked first, so a host who also has the PRESENTER role shows the host badge
        // and yellow subtitle. Only plain attendees get no badge and no subtitle.
        when {
            attendee.isHost -> {
                attendeeRoleIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_meeting_host))
                attendeeRoleIcon.visibility = View.VISIBLE
                attendeeSubtitle.visibility = View.VISIBLE
                attendeeSubtitle.text = getString(R.string.lkid_host)
                attendeeSubtitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.yellow2))
            }
            attendee.role == AttendeeRole.PRESENTER -> {
                attendeeRoleIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_meeting_presenter))
                attendeeRoleIcon.visibility = View.VISIBLE
                attendeeSubtitle.visibility = View.VISIBLE
                attendeeSubtitle.text = getString(R.string.lkid_presenter)
                attendeeSubtitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue2))
            }
            else -> {
                attendeeRoleIcon.visibility = View.GONE
                attendeeSubtitle.visibility = View.GONE
            }
        }

        attendeeName.text = attendee.name
    }

    @Subscribe
    fun onAttendeeDeletedEvent(ev: AttendeeDeletedEvent) {
        // Closes the sheet when this attendee leaves or is removed. Events for other ids are
        // ignored.
        if (ev.attendeeId == attendee.id) {
            dismiss()
        }
    }

    @Subscribe
    fun onAttendeeEvent(ev: AttendeeUpdatedEvent) {
        // The new copy is applied before redrawing, so the listeners set in prepareActions read
        // the updated state. The actions are rebuilt only if they were shown at all.
        if (ev.attendeeId == attendee.id) {
            attendee = ev.attendee
            if (showControls) {
                prepareActions()
            }
            updateAttendeeInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates gets the fields show() set from its saved state; the video
        // modality, which cannot be saved, is taken again from the active meeting.
        savedInstanceState?.let {
            attendee = it.getSerializable(ATTENDEE) as MeetingAttendee
            showControls = it.getBoolean(SHOW_CONTROLS)
            promotionSource = it.getString(PROMOTION_SOURCE)!!
            if (it.getBoolean(HAS_VIDEO_MODALITY)) {
                videoModality = FuzeManager.getInstance().fuzeMeetingsManager.activeApplayerMeeting?.videoModality
            }
        }
    }

    /**
     * The video modality cannot go into the bundle, so only whether one was set is kept. onCreate
     * takes it again from the active meeting.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ATTENDEE, attendee)
        outState.putBoolean(SHOW_CONTROLS, showControls)
        outState.putString(PROMOTION_SOURCE, promotionSource)
        outState.putBoolean(HAS_VIDEO_MODALITY, videoModality != null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expansion must wait until the dialog is shown, because the sheet's frame is looked up
        // inside the shown dialog.
        dialog.setOnShowListener { di -> expandBottomSheet(dialog, di) }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.meeting_attendee_dialog, container, false)
        // Fills the @BindView fields. Every method that touches views depends on this having run.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        // Unregisters before the views go away, so bus handlers stop writing to views that are
        // being destroyed. This pairs with the register call at the end of onViewCreated.
        BusProvider.getInstance().unregister(this)
        super.onDestroyView()
    }

    /**
     * The order matters: the header and actions are drawn first, and registration comes last. An
     * update event can therefore arrive only once the views hold a full first state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateAttendeeInfo()

        if (!showControls) {
            hideActions()
        } else {
            prepareActions()
        }

        closeWrapper.setAllOnClickListener {
            dismiss()
        }

        // Posts only the attendee's name, after the sheet has been dismissed.
        chatWrapper.setAllOnClickListener {
            dismiss()
            BusProvider.getInstance().post(ChatAttendeeSelectedEvent(attendee.name))
        }

        // Hides any open keyboard so it does not cover the sheet.
        UiUtil.hideInputMethod(requireActivity())
        BusProvider.getInstance().register(this)
    }

    companion object {
        private const val ATTENDEE = "attendee"
        private const val SHOW_CONTROLS = "show.controls"
        private const val PROMOTION_SOURCE = "promotion.source"
        private const val HAS_VIDEO_MODALITY = "has.video.modality"

        /**
         * Sets the fields directly on a new instance and adds it under the class name as its tag.
         * Each call adds a new sheet.
         */
        @JvmStatic
        fun show(attendee: MeetingAttendee, showControls: Boolean, fragmentManager: FragmentManager,
                 videoModality: VideoModality?, promotionSource: String) {

            val dialog = MeetingAttendeeDialogFragment()
            // All four fields must be set before show(), because onViewCreated and the bus
            // handlers read them with no further checks; onSaveInstanceState keeps them.
            dialog.attendee = attendee
            dialog.showControls = showControls
            dialog.videoModality = videoModality
            dialog.promotionSource = promotionSource
            dialog.show(fragmentManager, MeetingAttendeeDialogFragment::class.java.name)
        }
    }
}
