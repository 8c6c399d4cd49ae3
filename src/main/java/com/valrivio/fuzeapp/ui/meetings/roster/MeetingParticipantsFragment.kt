/*
 * Shows the meeting roster list and turns the adapter's header and row actions into meetings
 * service calls through NetworkManager. The adapter is created with the fragment and filled by
 * newInstance before any view exists. onViewCreated attaches it to the RecyclerView and registers
 * on the bus, and onDestroyView unregisters. As a result, attendee and screen-sharer events only
 * reach the adapter while the view exists. Attendee detail requests go to onShowAttendeeDetails
 * along with the local user's promoted status.
 */
package com.valrivio.fuzeapp.ui.meetings.roster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.AttendeeDeletedEvent
import com.valrivio.fuzeapp.data.bus.event.AttendeeUpdatedEvent
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.databinding.MeetingRosterParticipantsBinding
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee
import com.valrivio.fuzeapp.ui.meetings.bus.ScreenSharerNameChanged
import com.squareup.otto.Subscribe

class MeetingParticipantsFragment : Fragment(),
    MeetingParticipantsAdapter.Listener {
    companion object {

        /**
         * Sets onShowAttendeeDetails and the attendees; a fragment the system recreates gets them
         * again from MeetingRosterPagerAdapter.instantiateItem. Data goes in without a notify
         * because no view exists yet; onViewCreated attaches the adapter later.
         */
        fun newInstance(
            attendees: List<MeetingAttendee>,
            onShowAttendeeDetails: MeetingRosterPagerAdapter.OnShowAttendeeDetails
        ): MeetingParticipantsFragment {
            val fragment = MeetingParticipantsFragment()
            fragment.onShowAttendeeDetails = onShowAttendeeDetails
            fragment.participantsAdapter.update(attendees, false)
            return fragment
        }
    }

    private var binding: MeetingRosterParticipantsBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, since binding is null then.
     */
    private val binder get() = binding!!

    /**
     * Must be assigned before openAttendeeDetails runs, or the lateinit read throws.
     */
    internal lateinit var onShowAttendeeDetails: MeetingRosterPagerAdapter.OnShowAttendeeDetails

    /**
     * Lives as long as the fragment rather than its view, so the attendee list outlasts view
     * recreation.
     */
    internal val participantsAdapter = MeetingParticipantsAdapter(this)

    override fun acceptAllWaitingToJoin() {
        NetworkManager.getInstance().meetingsUCService.acceptAllAttendees()
    }

    override fun acceptWaitingToJoin(attendeeId: String) {
        // true accepts the attendee; denyWaitingToJoin passes false to the same call.
        NetworkManager.getInstance().meetingsUCService.handleWaitingAttendee(attendeeId,true)
    }


    fun close() {
        // Does nothing once the fragment is no longer added.
        if (isAdded) {
            binder.root.closeDrawers()
        }
    }

    override fun denyWaitingToJoin(attendeeId: String) {
        NetworkManager.getInstance().meetingsUCService.handleWaitingAttendee(attendeeId,false)
    }

    override fun dismissAllRaisedFlags() {
        NetworkManager.getInstance().meetingsUCService.lowerAllFlags()
    }

    override fun dismissFlag(attendeeId: String) {
        NetworkManager.getInstance().meetingsUCService.lowerFlag(attendeeId)
    }

    override fun mute(attendeeId: String) {
        // true mutes; unmute passes false to the same call.
        NetworkManager.getInstance().meetingsUCService.muteAttendee(attendeeId, true)
    }

    override fun muteAll() {
        NetworkManager.getInstance().meetingsUCService.muteAll()
    }

    /**
     * Events posted while the view is gone are not delivered here, so the list can lag behind
     * until newer events arrive.
     */
    @Subscribe
    fun onAttendeeRemoved(ev: AttendeeDeletedEvent) {
        participantsAdapter.removeAttendee(ev.attendeeId)
    }

    @Subscribe
    fun onAttendeeSharingScren(ev:ScreenSharerNameChanged){
        participantsAdapter.updateScreenSharer(ev.sharerName)
    }

    @Subscribe
    fun onAttendeeUpdated(ev: AttendeeUpdatedEvent) {
        participantsAdapter.updateAttendee(ev.attendee)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MeetingRosterParticipantsBinding.inflate(inflater, container, false)
        binder.root.apply {
            val backgroundColor =
                ContextCompat.getColor(requireContext(), R.color.meeting_roster_background)
            setBackgroundColor(backgroundColor)
        }
        return binder.root
    }

    override fun onDestroyView() {
        // Pairs with the register in onViewCreated and runs before the binding is cleared.
        BusProvider.getInstance().unregister(this)
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binder.recyclerview.apply {
            this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            this.adapter = participantsAdapter
            isNestedScrollingEnabled = false
        }

        binder.searchView.setOnClickListener(this::onSearchClicked)
        BusProvider.getInstance().register(this)
    }

    private fun onSearchClicked(view: View) {
        // Hands over a copy of the sorted list, so the search screen doesn't share the adapter's
        // list.
        MeetingRosterSearchActivity.show(requireContext(), ArrayList(participantsAdapter.attendees))
    }

    override fun openAttendeeDetails(attendee: MeetingAttendee) {
        // Promoted status is worked out from the adapter's attendees at tap time.
        onShowAttendeeDetails.showAttendeeDetails(attendee, participantsAdapter.isUserPromoted())
    }

    override fun unmute(attendeeId: String) {
        NetworkManager.getInstance().meetingsUCService.muteAttendee(attendeeId, false)
    
  }
}
