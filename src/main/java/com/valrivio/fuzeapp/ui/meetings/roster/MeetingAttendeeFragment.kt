/*
 * Shows a details panel for one meeting attendee: avatar, name, a host or presenter badge and,
 * when actions are enabled, rows to mute or unmute, promote or demote, remove, chat with, and
 * resize or pin the attendee's video pod. newInstance supplies all state before the panel is
 * shown. onViewCreated fills the header through updateAttendeeInfo, then hides or builds the
 * action rows, and registers on the Otto bus last. Action taps send requests through the meetings
 * service and leave the panel as it is; the panel changes only when an update event for the same
 * attendee id arrives. Closing is always delegated to the dismiss listener.
 */
package com.valrivio.fuzeapp.ui.meetings.roster

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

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
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.setAllOnClickListener
import com.valrivio.fuzeapp.util.image.ImageLoader
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper
import com.valrivio.fuzemeeting.applayer.model.VideoModality
import com.squareup.otto.Subscribe

/**
 * Create it through newInstance, because attendee and dismissListener are lateinit and are read as
 * soon as onViewCreated runs.
 */
class MeetingAttendeeFragment : Fragment() {

  /**
   * Called for the close and chat taps, after each pod action, and when the shown attendee is
   * deleted; the owner decides how to remove the panel.
   */
  interface OnDismissListener {
    fun onDismiss()
  }

  /**
   * Gets backgroundColor in onViewCreated when one was given; otherwise the layout's background
   * stays.
   */
  @BindView(R.id.meeting_attendee_container)
  lateinit var wrapper: View

  @BindView(R.id.avatar_image)
  lateinit var avatarImage: ImageView

  @BindView(R.id.attendee_role_icon)
  lateinit var attendeeRoleIcon: ImageView

  @BindView(R.id.attendee_name)
  lateinit var attendeeName: FuzeTextView

  @BindView(R.id.attendee_subtitle)
  lateinit var attendeeSubtitle: FuzeTextView

  /**
   * The wrapper fields are ConstraintLayout Groups, so one visibility change hides or shows every
   * view the group references.
   */
  @BindView(R.id.close_wrapper)
  lateinit var closeWrapper: Group

  @BindView(R.id.mute_wrapper)
  lateinit var muteWrapper: Group

  @BindView(R.id.chat_wrapper)
  lateinit var chatWrapper: Group

  @BindView(R.id.bottom_divider)
  lateinit var bottomDivider: View

  @BindView(R.id.mute_btn)
  lateinit var muteBtn: ImageView

  @BindView(R.id.mute_lbl)
  lateinit var muteLabel: TextView

  @BindView(R.id.demote_wrapper)
  lateinit var demoteWrapper: Group

  @BindView(R.id.remove_wrapper)
  lateinit var removeWrapper: Group

  @BindView(R.id.pod_pin_wrapper)
  lateinit var podPinWrapper: Group

  @BindView(R.id.pod_action_wrapper)
  lateinit var podActionWrapper: Group

  @BindView(R.id.demote_btn)
  lateinit var demoteBtn: ImageView

  @BindView(R.id.demote_lbl)
  lateinit var demoteLabel: TextView

  @BindView(R.id.demote_subtitle)
  lateinit var demoteSubtitle: TextView

  @BindView(R.id.pod_pin_btn)
  lateinit var podPinBtn: ImageView

  @BindView(R.id.pod_pin_lbl)
  lateinit var podPinLabel: TextView

  @BindView(R.id.pod_action_btn)
  lateinit var podActionBtn: ImageView

  @BindView(R.id.pod_action_lbl)
  lateinit var podActionLabel: TextView

  /**
   * Replaced by the attendee from each matching update event; its id is the key compared against
   * incoming bus events.
   */
  internal lateinit var attendee: MeetingAttendee

  /**
   * Chooses between hideActions and prepareActions, and decides whether update events rebuild the
   * action rows.
   */
  private var showActions = false

  /**
   * When null, the pod rows stay hidden, because prepareActions hides them before it checks this
   * value.
   */
  private var videoModality: VideoModality? = null

  internal lateinit var dismissListener: OnDismissListener

  private var backgroundColor: Int? = null
  private var hideClose = false

  companion object {
    fun newInstance(
      attendee: MeetingAttendee,
      showActions: Boolean,
      onDismiss: OnDismissListener,
      backgroundColor: Int? = null,
      hideClose: Boolean = false,
      videoModality: VideoModality
    ) : MeetingAttendeeFragment {
      val fragment = MeetingAttendeeFragment()
      fragment.attendee = attendee
      fragment.showActions = showActions
      fragment.dismissListener = onDismiss
      fragment.backgroundColor = backgroundColor
      fragment.hideClose = hideClose
      fragment.videoModality = videoModality
      return fragment
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.meeting_attendee_dialog, container, false)
    // Binds every @BindView field, so this must run before onViewCreated touches any of them.
    ButterKnife.bind(this, view)
    return view
  }

  override fun onDestroyView() {
    // Unregisters before the view is torn down, matching the register call at the end of
    // onViewCreated, so bus events don't touch views that are being destroyed.
    BusProvider.getInstance().unregister(this)
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    updateAttendeeInfo()
    if (!showActions) {
      hideActions()
    } else {
      prepareActions()
    }
    if (hideClose) {
      closeWrapper.visibility = View.GONE
    } else {
      closeWrapper.setAllOnClickListener {
        dismissListener.onDismiss()
      }
    }
    // Closes the panel first and then posts the chat selection. The selection is keyed by attendee
    // name, not id.
    chatWrapper.setAllOnClickListener {
      dismissListener.onDismiss()
      BusProvider.getInstance().post(ChatAttendeeSelectedEvent(attendee.name))
    }

    // backgroundColor is a mutable property, so Kotlin cannot smart-cast it after the null check,
    // hence the !!.
    if (backgroundColor != null) wrapper.setBackgroundColor(backgroundColor!!)
    UiUtil.hideInputMethod(requireActivity())
    // Registered last, so update events only arrive once the header and actions have been filled.
    BusProvider.getInstance().register(this)
  }

  /**
   * Hides only the mute, demote and remove rows. The chat and pod rows keep the visibility the
   * layout gives them.
   */
  private fun hideActions() {
    muteWrapper.visibility = View.GONE
    demoteWrapper.visibility = View.GONE
    removeWrapper.visibility = View.GONE
  }

  /**
   * Rebuilds every action row from the current attendee and may run more than once. Pod rows are
   * reset to GONE first, so a rebuild after an update leaves no pod action from the earlier state.
   */
  private fun prepareActions() {
    muteWrapper.visibility = View.VISIBLE
    demoteBtn.visibility = View.VISIBLE
    removeWrapper.visibility = View.VISIBLE
    podActionWrapper.visibility = View.GONE
    podPinWrapper.visibility = View.GONE
    // The icon shows the action, not the current state. UNMUTED shows microphone_off and sends
    // muteAttendee(id, true), MUTED shows microphone_on and sends false, and OFFLINE hides the
    // row.
    when (attendee.audioState) {
      MeetingAttendee.AudioState.UNMUTED -> {
        muteBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.microphone_off))
        muteLabel.setText(R.string.lkid_mute)
        muteWrapper.setAllOnClickListener {
          (NetworkManager.getInstance().meetingsUCService).muteAttendee(
            attendee.id.toString(), true
          )
        }
      }
      MeetingAttendee.AudioState.MUTED -> {
        muteBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.microphone_on))
        muteLabel.setText(R.string.lkid_unmute)
        muteWrapper.setAllOnClickListener {
          (NetworkManager.getInstance().meetingsUCService).muteAttendee(
            attendee.id.toString(), false
          )
        }
      }
      MeetingAttendee.AudioState.OFFLINE -> {
        muteWrapper.visibility = View.GONE
      }
    }

    // Read once per build. The click lambdas capture it, so tracking uses this meeting's
    // tenantKey, or null when there is no active meeting.
    val activeMeeting = FuzeManager.getInstance().fuzeMeetingsManager.activeApplayerMeeting

    // The attendee themselves and the host never get the promote or demote row.
    if (attendee.isSelf || attendee.isHost) {
      demoteWrapper.visibility = View.GONE
    } else {
      // For enum constants, === gives the same result as ==. Any role other than PRESENTER gets
      // the promote option.
      if (attendee.role === AttendeeRole.PRESENTER) {
        demoteWrapper.visibility = View.VISIBLE
        demoteBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_demote))
        demoteLabel.setText(R.string.lkid_demote)
        demoteSubtitle.text =
            StringUtils.getFormattedStringApplayer(R.string.demote_to_attendee, attendee.name)
        demoteWrapper.setAllOnClickListener {
          (NetworkManager.getInstance().meetingsUCService).setRole(
            attendee.id.toString(), AttendeeRole.ATTENDEE
          )
          // Tracking runs right after the role request is sent, whatever the request's result.
          MixPanelEventsHelper.trackInMeeting(
            "demote", null, null, null, null,
            activeMeeting?.tenantKey, "roster", null
          )
        }
      } else {
        demoteWrapper.visibility = View.VISIBLE
        demoteBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_promote))
        demoteLabel.setText(R.string.lkid_promote)
        demoteSubtitle.text =
            StringUtils.getFormattedStringApplayer(R.string.promote_to_presenter, attendee.name)
        demoteWrapper.setAllOnClickListener {
          (NetworkManager.getInstance().meetingsUCService).setRole(
            attendee.id.toString(), AttendeeRole.PRESENTER
          )
          MixPanelEventsHelper.trackInMeeting(
            "promote", null, null, null, null,
            activeMeeting?.tenantKey, "roster", null
          )
        }
      }
    }
    // Yourself: no remove and no chat. The host: chat, but no remove. The kick listener is
    // attached even when the row is hidden.
    if (attendee.isSelf) {
      removeWrapper.visibility = View.GONE
      chatWrapper.visibility = View.GONE
    } else {
      removeWrapper.visibility = if (attendee.isHost) View.GONE else View.VISIBLE
      chatWrapper.visibility = View.VISIBLE
      removeWrapper.setAllOnClickListener {
        (NetworkManager.getInstance().meetingsUCService).kickAttendee(attendee.id.toString())
      }
    }

    // The first when shows at most one pod action, in priority order: maximize, then minimize,
    // then show video. If none applies, the row stays GONE. The second when decides pin or unpin
    // on its own.
    videoModality?.let { vm ->
      when {
        vm.canMaximizeVideoPod(attendee.name) -> {
        podActionLabel.setText(R.string.lkid_maximize_video)
        podActionBtn.setImageResource(R.drawable.ic_maximize)
        podActionWrapper.setAllOnClickListener {
          vm.maximizeVideoPod(attendee.name)
          dismissListener.onDismiss()
        }
          podActionWrapper.visibility = View.VISIBLE

        }
        vm.canMinimizeVideoPod(attendee.name) -> {
          podActionLabel.setText(R.string.lkid_minimize_video)
          podActionBtn.setImageResource(R.drawable.ic_minimize)
          podActionWrapper.setAllOnClickListener {
            vm.minimizeVideoPod(attendee.name)
            dismissListener.onDismiss()
          }
          podActionWrapper.visibility = View.VISIBLE
        }
        vm.canShowVideoInPod(attendee.name) -> {
          podActionLabel.setText(R.string.lkid_attendeepod_show_video)
          podActionBtn.setImageResource(R.drawable.ic_show_video)
          podActionWrapper.setAllOnClickListener {
            vm.showVideoInPod(attendee.name)
            dismissListener.onDismiss()
          }
          podActionWrapper.visibility = View.VISIBLE
        }
      }
      when {
        vm.canPinVideoPod(attendee.name) -> {
        podPinLabel.setText(R.string.lkid_attendeepod_pin_video)
        podPinBtn.setImageResource(R.drawable.pin_pod)
          // The tint marks the state: white for pin on an unpinned pod, yellow for unpin on a
          // pinned one. Both use the same pin_pod image.
          podPinBtn.setColorFilter(Color.WHITE)
          podPinWrapper.setAllOnClickListener {
            vm.pinVideoPod(attendee.name)
          dismissListener.onDismiss()
        }
        podPinWrapper.visibility = View.VISIBLE
      }
        vm.canUnpinVideoPod(attendee.name) -> {
          podPinLabel.setText(R.string.lkid_attendeepod_unpin_video)
          podPinBtn.setImageResource(R.drawable.pin_pod)
          podPinBtn.setColorFilter(Color.YELLOW)
          podPinWrapper.setAllOnClickListener {
            vm.unpinVideoPod(attendee.name)
            dismissListener.onDismiss()
          }
          podPinWrapper.visibility = View.VISIBLE
        }
      }
    }
    // No action is shown, so the divider below the actions is not needed
    if (muteWrapper.visibility != View.VISIBLE && demoteWrapper.visibility != View.VISIBLE &&
        removeWrapper.visibility != View.VISIBLE && podActionWrapper.visibility != View.VISIBLE &&
        podPinWrapper.visibility != View.VISIBLE && chatWrapper.visibility != View.VISIBLE
    ) {
      // Example: an offline attendee who is the host and whose row is your own, with no
      // videoModality, leaves every row hidden, so the divider goes too.
      bottomDivider.visibility = View.GONE
    } else {
      bottomDivider.visibility = View.VISIBLE
    }
  }

  /**
   * Uses the first value of the avatar map, so which image wins depends on the map's iteration
   * order. An empty map passes an empty string together with the name.
   */
  private fun updateAttendeeInfo() {
    ImageLoader(requireContext()).loadImageViewAvatar(
      avatarImage,
      if (attendee.avatar.isNotEmpty()) attendee.avatar.values.first() else "",
      attendee.name, "", false
    )
    // Host is checked before presenter, so a host who also holds the PRESENTER role shows only the
    // host badge and its yellow subtitle.
    if (attendee.isHost) {
      attendeeRoleIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_meeting_host))
      attendeeRoleIcon.visibility = View.VISIBLE
      attendeeSubtitle.visibility = View.VISIBLE
      attendeeSubtitle.text = getString(R.string.lkid_host)
      attendeeSubtitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.yellow2))
    } else if (attendee.role === AttendeeRole.PRESENTER) {
      attendeeRoleIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_meeting_presenter))
      attendeeRoleIcon.visibility = View.VISIBLE
      attendeeSubtitle.visibility = View.VISIBLE
      attendeeSubtitle.text = getString(R.string.lkid_presenter)
      attendeeSubtitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue2))
    } else {
      attendeeRoleIcon.visibility = View.GONE
      attendeeSubtitle.visibility = View.GONE
    }
    attendeeName.text = attendee.name
  }

  /**
   * Ignores events for other attendees. For a match, it rebuilds the actions only when they were
   * enabled, then refreshes the header, since the role or audio state may have changed.
   */
  @Subscribe
  fun onAttendeeEvent(ev: AttendeeUpdatedEvent) {
    if (ev.attendeeId == attendee.id) {
      attendee = ev.attendee
      if (showActions) prepareActions()
      updateAttendeeInfo()
    }
  }

  /**
   * Closes the panel through the listener when this attendee leaves the roster; the fragment does
   * not remove itself.
   */
  @Subscribe
  fun onAttendeeDeletedEvent(ev: AttendeeDeletedEvent) {
    if (ev.attendeeId == attendee.id) {
      dismissListener.onDismiss()
    }
  }
}
