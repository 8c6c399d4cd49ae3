package com.valrivio.fuzeapp.ui.meetings.roster

import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee

/**
 * The roster's pages. They open an attendee's details through [OnShowAttendeeDetails], which the
 * screen hosting the roster implements.
 */
class MeetingRosterPagerAdapter {

    interface OnShowAttendeeDetails {
        /** isUserPromoted tells whether the local user may act on the attendee. */
        fun showAttendeeDetails(attendee: MeetingAttendee, isUserPromoted: Boolean)
    }
}
