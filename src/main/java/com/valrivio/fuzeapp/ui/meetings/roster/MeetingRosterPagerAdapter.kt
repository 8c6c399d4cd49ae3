package com.valrivio.fuzeapp.ui.meetings.roster

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee

/**
 * The roster's pages beside the meeting: the participants. They open an attendee's details
 * through [OnShowAttendeeDetails], which the screen hosting the roster implements.
 */
class MeetingRosterPagerAdapter(
    fragmentManager: FragmentManager,
    private val attendees: List<MeetingAttendee>,
    private val onShowAttendeeDetails: OnShowAttendeeDetails
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    interface OnShowAttendeeDetails {
        /** isUserPromoted tells whether the local user may act on the attendee. */
        fun showAttendeeDetails(attendee: MeetingAttendee, isUserPromoted: Boolean)
    }

    override fun getCount(): Int = 1

    override fun getItem(position: Int): Fragment =
        MeetingParticipantsFragment.newInstance(attendees, onShowAttendeeDetails)

    /**
     * After recreation the adapter hands back the restored fragment instead of calling getItem,
     * so the callback and the attendees are given to it here.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        (super.instantiateItem(container, position) as MeetingParticipantsFragment).apply {
            onShowAttendeeDetails = this@MeetingRosterPagerAdapter.onShowAttendeeDetails
            participantsAdapter.update(attendees)
        }

    override fun getPageTitle(position: Int): CharSequence =
        FuzeApplication.getContext().getString(R.string.lkid_participants)
}
