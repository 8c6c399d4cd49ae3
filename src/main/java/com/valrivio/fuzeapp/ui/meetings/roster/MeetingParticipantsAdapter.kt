/*
 * Lays out the meeting roster as one flat RecyclerView list with up to three sections. The
 * sections are attendees with a raised flag, attendees waiting to join (shown only to a promoted
 * local user) and everyone not waiting. Each section has a header row, and the first two end with
 * an empty separator row. Positions are never stored: the header and separator helpers recompute
 * them from the sorted attendees list on every call. getItemViewType, onBindViewHolder and
 * attendeeAt all use those helpers to map a row back to its section. As a result, update,
 * updateAttendee and removeAttendee only edit the list, re-sort it and notify.
 */
package com.valrivio.fuzeapp.ui.meetings.roster

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.domain.model.meetings.attendees.AttendeeRole
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee
import com.valrivio.fuzeapp.ui.meetings.roster.viewholders.AttendeeHeaderViewHolder
import com.valrivio.fuzeapp.ui.meetings.roster.viewholders.AttendeeViewHolder
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import kotlin.math.max

class MeetingParticipantsAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun acceptAllWaitingToJoin()
        fun acceptWaitingToJoin(attendeeId: String)
        fun denyWaitingToJoin(attendeeId: String)
        fun dismissAllRaisedFlags()
        fun dismissFlag(attendeeId: String)
        fun muteAll()
        fun mute(attendeeId: String)
        fun unmute(attendeeId: String)
        fun openAttendeeDetails(attendee: MeetingAttendee)
    }

    companion object {
      private const val VIEW_TYPE_HEADER = 0
      private const val VIEW_TYPE_EMPTY = 1
      private const val VIEW_TYPE_ATTENDEE = 2
    }

    /**
     * Name of the attendee currently sharing their screen, or null; rows whose attendee name
     * equals it are bound as the occupant.
     */
    private var screenSharerName: String? = null
  /**
   * Re-sorted after every change; every section list and position is filtered from it on each
   * call.
   */
  var attendees: MutableList<MeetingAttendee> = mutableListOf()
        private set

    /**
     * Flagged attendees are not excluded, so a flagged attendee who is not waiting is listed under
     * the raised-flag header and again under the in-meeting header.
     */
    private fun getNonWaitingAttendees(): List<MeetingAttendee> {
        return attendees.filter { it.state != MeetingAttendee.AttendeeState.WAITING }
    }

    /**
     * Takes the row after whichever separator comes last, or 0 when both separators are -1. With 2
     * flagged and 3 waiting attendees the separators are 3 and 8, so the header lands at 9; with
     * only 2 flagged it lands at 4.
     */
    private fun getInMeetingHeaderPosition(): Int {
        return max(getRaisedFlagsSeparatorPosition() + 1, max(getWaitingSeparatorPosition() + 1, 0))
    }

    private fun getInMeetingItemCount(): Int {
        // One slot for the header
        return getNonWaitingAttendees().size + 1
    }

    /**
     * The raised-flag section always comes first; -1 marks it absent and never matches a real
     * position.
     */
    private fun getRaisedFlagsHeaderPosition(): Int {
        return if (getRaisedFlagAttendees().isNotEmpty()) 0 else -1
    }

    /**
     * With 2 flagged attendees, rows 1 and 2 hold them and the separator is row 3.
     */
    private fun getRaisedFlagsSeparatorPosition(): Int {
        return if (getRaisedFlagAttendees().isNotEmpty()) getRaisedFlagsHeaderPosition() + getRaisedFlagAttendees().size + 1 else -1
    }

    /**
     * For a user who is not promoted this is empty, yet waiting attendees still stay out of the
     * in-meeting list.
     */
    private fun getWaitingAttendees(): List<MeetingAttendee> {
        return if (isUserPromoted()) {
            attendees.filter { it.state == MeetingAttendee.AttendeeState.WAITING }
        } else {
            emptyList()
        }
    }

    /**
     * The raised separator is at least 2 whenever it exists, so the > 0 test only tells present
     * from absent.
     */
    private fun getWaitingHeaderPosition(): Int {
        return if (getWaitingAttendees().isNotEmpty()) {
            if (getRaisedFlagsSeparatorPosition() > 0) {
                getRaisedFlagsSeparatorPosition() + 1
            } else {
                0
            }
        } else {
            -1
        }

    }

    private fun getWaitingSeparatorPosition(): Int {
        return if (getWaitingAttendees().isNotEmpty()) getWaitingHeaderPosition() + getWaitingAttendees().size + 1 else -1
    }

    private fun getWaitingItemCount(): Int {
        // One slot for the header, one for the separator.
        return if (getWaitingAttendees().isNotEmpty()) getWaitingAttendees().size + 2 else 0
    }

    private fun getRaisedFlagAttendees(): List<MeetingAttendee> {
        return attendees.filter { it.flagRaised }
    }

    private fun getRaisedFlagItemCount(): Int {
        // One slot for the header, one for the separator
        return if (getRaisedFlagAttendees().isNotEmpty()) getRaisedFlagAttendees().size + 2 else 0
    }


    private fun isLocalAttendee(attendee: MeetingAttendee): Boolean{
        return if(attendee.userId.toString() == NGChatUtil.getNGUserEntityIdWithoutPrefix()){
            //the name is compared as well as the user id
            attendee.name == FuzeManager.getInstance().fuzeMeetingsManager.activeApplayerMeeting?.localAttendee?.name
        }else false

    }

    /**
     * Hosts come first, then presenters, then the rest, each by name, because "1" or "2" is
     * prefixed to the compared string. Host Zoe, presenter Amy and Bob compare as "1Zoe", "2Amy"
     * and "Bob", which gives that order.
     */
    private fun sortAttendees() {
        attendees.sortWith { attendee1: MeetingAttendee?, attendee2: MeetingAttendee? ->
            if (attendee1 == null || attendee2 == null) return@sortWith 0

            val n1 = if(attendee1.isHost) "1"+ attendee1.name
            else if (attendee1.role == AttendeeRole.PRESENTER) "2"+ attendee1.name else attendee1.name
            val n2 = if(attendee2.isHost) "1"+ attendee2.name
            else if (attendee2.role == AttendeeRole.PRESENTER) "2"+ attendee2.name else attendee2.name


            n1.compareTo(n2)
        }
    }

    /**
     * shouldNotify false lets the list be filled before the adapter is attached to a RecyclerView.
     */
    fun update(newList: List<MeetingAttendee>, shouldNotify: Boolean = true) {
        attendees = newList.toMutableList()
        sortAttendees()
        if (shouldNotify)
            notifyDataSetChanged()
    }

    /**
     * 2 flagged (4 rows), 3 waiting (5 rows) and 5 non-waiting (6 rows) give 15 positions.
     */
    override fun getItemCount(): Int {
        return getRaisedFlagItemCount() + getWaitingItemCount() + getInMeetingItemCount()
    }

    /**
     * Finds the section whose header and separator bracket the position, then subtracts that
     * header position plus one. With 2 flagged and 3 waiting attendees, position 5 gives 5 - 4 - 1
     * = 0 in the waiting list and position 10 gives 10 - 9 - 1 = 0 in the non-waiting list.
     * coerceAtLeast(1) covers a header at row 0, where the extra 1 isn't subtracted. A header row
     * would give index -1.
     */
    private fun attendeeAt(position: Int): MeetingAttendee {
        val nonWaitingAttendees: List<MeetingAttendee>
        var offset: Int
        val raisedFlagsHeaderPosition = getRaisedFlagsHeaderPosition()
        if (position < getRaisedFlagsSeparatorPosition() && raisedFlagsHeaderPosition + 1 <= position) {
            nonWaitingAttendees = getRaisedFlagAttendees()
            offset = position - 1
        } else {
            val waitingHeaderPosition = getWaitingHeaderPosition()
            if (position < getWaitingSeparatorPosition() && waitingHeaderPosition + 1 <= position) {
                nonWaitingAttendees = getWaitingAttendees()
                offset = position - waitingHeaderPosition.coerceAtLeast(1)
                offset -= if (getRaisedFlagAttendees().isNotEmpty()) 1 else 0
            } else {
                nonWaitingAttendees = getNonWaitingAttendees()
                val headerPos = getInMeetingHeaderPosition()
                offset = position - headerPos.coerceAtLeast(1)
                offset -= if (getWaitingAttendees().isNotEmpty() || getRaisedFlagAttendees().isNotEmpty()) 1 else 0
            }
        }

        return nonWaitingAttendees[offset]
    }

    /**
     * False when the local user isn't in the list or has no role.
     */
    fun isUserPromoted(): Boolean {
        val user = attendees.firstOrNull { it.userId.toString() == NGChatUtil.getNGUserEntityIdWithoutPrefix() }

        return user?.role?.let { listOf(AttendeeRole.MODERATOR, AttendeeRole.PRESENTER, AttendeeRole.DELEGATE).contains(user.role) } ?: false
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == getWaitingHeaderPosition() ||
                    position == getInMeetingHeaderPosition() ||
                    position == getRaisedFlagsHeaderPosition() -> VIEW_TYPE_HEADER
            position == getWaitingSeparatorPosition() ||
                    position == getRaisedFlagsSeparatorPosition()-> VIEW_TYPE_EMPTY
            else -> VIEW_TYPE_ATTENDEE
        }
    }

    /**
     * Branches on the same positions as getItemViewType; if a holder has an unexpected type, the
     * soft cast skips the bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            position == getRaisedFlagsHeaderPosition() -> {
                val view = holder as? AttendeeHeaderViewHolder ?: return
                view.bind(
                    R.string.fuzeloc_meeting_roster_raised_flags,
                    R.string.lkid_notification_action_dismiss_all,
                    listener::dismissAllRaisedFlags
                )
            }
            position == getWaitingHeaderPosition() -> {
                val view = holder as? AttendeeHeaderViewHolder ?: return
                view.bind(
                    R.string.fuzeloc_meeting_roster_waiting_to_join,
                    R.string.lkid_notification_action_accept_all,
                    listener::acceptAllWaitingToJoin
                )
            }
            position == getInMeetingHeaderPosition() -> {
                val isWebinar = MeetingUtils.isCurrentApplayerMeetingWebinar();
                // A null action text hides mute-all in webinars and for users who aren't promoted.
                val actionText = if (isWebinar || !isUserPromoted()) null else R.string.lkid_mute_all

                val view = holder as? AttendeeHeaderViewHolder ?: return

                view.bind(
                    R.string.fuzeloc_meeting_roster_in_meeting,
                    actionText,
                    listener::muteAll
                )
            }
            position == getWaitingSeparatorPosition() ||
            position == getRaisedFlagsSeparatorPosition()-> {

            }
            else -> {
                val attendee = attendeeAt(position)
                val view = holder as? AttendeeViewHolder ?: return
                // Header row 0 is handled above, and the separator is -1 without flags, so this is
                // true only for flagged rows.
                val isHandRaised = position < getRaisedFlagsSeparatorPosition()
                val isLocalAttendee = isLocalAttendee(attendee)
                val isOccupant = (attendee.name == screenSharerName)
                view.bind(attendee, listener,isHandRaised, isUserPromoted(),isLocalAttendee,isOccupant)

            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.meeting_participants_header, parent, false)
                AttendeeHeaderViewHolder(view)
            }
            VIEW_TYPE_EMPTY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.meeting_participants_separator, parent, false)
                object : RecyclerView.ViewHolder(view) {}
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.meeting_participant_view, parent, false)
                AttendeeViewHolder(view)
            }
        }
    }

    /**
     * An unknown id leaves the list unchanged but still refreshes everything.
     */
    fun removeAttendee(attendeeId: Long) {
        attendees.removeAll { it.id == attendeeId }
        sortAttendees()
        notifyDataSetChanged()
    }

    /**
     * Re-sorts because a changed host flag, role or name can move the attendee.
     */
    fun updateAttendee(attendee: MeetingAttendee) {
        val index = attendees.indexOfFirst { it.id == attendee.id }
        if (index != -1) {
            attendees[index] = attendee
        } else {
            attendees.add(attendee)
        }
        sortAttendees()
        notifyDataSetChanged()
    }

    fun updateScreenSharer(newSharerName:String?){
        //only notify if something actually changed
        if(newSharerName != screenSharerName){
            screenSharerName = newSharerName
            notifyDataSetChanged()
        }
    }
}
