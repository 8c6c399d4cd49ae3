package com.valrivio.fuzeapp.ui.meetings.roster

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import butterknife.ButterKnife
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee

/**
 * The roster inside the active meeting screen. An attendee picked on the roster opens in the
 * profile panel when the layout has one (the drawer layout), replacing the participants header,
 * the meeting controls and the alerts until it is closed; otherwise in a bottom sheet.
 * Every view is optional, as layouts differ.
 */
class MeetingRosterController(root: View, private val fragmentManager: FragmentManager) :
    MeetingRosterPagerAdapter.OnShowAttendeeDetails, MeetingAttendeeFragment.OnDismissListener {

    @JvmField var drawerLayout: DrawerLayout? = null
    @JvmField var bottomSheetContainer: ViewGroup? = null
    @JvmField var profileContainer: ScrollView? = null
    @JvmField var profileWrapper: View? = null
    @JvmField var toolbarParticipantView: View? = null
    @JvmField var meetingControls: View? = null
    @JvmField var alertsFrame: View? = null

    init {
        ButterKnife.bind(this, root)
    }

    override fun showAttendeeDetails(attendee: MeetingAttendee, isUserPromoted: Boolean) {
        val videoModality = FuzeManager.getInstance().fuzeMeetingsManager.activeApplayerMeeting?.videoModality
        val container = profileContainer
        if (container == null || videoModality == null) {
            MeetingAttendeeDialogFragment.show(attendee, isUserPromoted, fragmentManager, videoModality, PROMOTION_SOURCE)
            return
        }
        val profile = MeetingAttendeeFragment.newInstance(attendee, isUserPromoted, this, videoModality = videoModality)
        fragmentManager.beginTransaction().replace(container.id, profile, PROFILE_TAG).commitNow()
        setProfileShown(true)
    }

    override fun onDismiss() {
        hideProfile()
    }

    /** Closes the profile panel and brings back the views it covered. */
    fun hideProfile() {
        fragmentManager.findFragmentByTag(PROFILE_TAG)?.let {
            fragmentManager.beginTransaction().remove(it).commitNow()
        }
        setProfileShown(false)
    }

    private fun setProfileShown(shown: Boolean) {
        profileWrapper?.visibility = if (shown) View.VISIBLE else View.GONE
        val covered = if (shown) View.GONE else View.VISIBLE
        toolbarParticipantView?.visibility = covered
        meetingControls?.visibility = covered
        alertsFrame?.visibility = covered
    }

    companion object {
        private const val PROFILE_TAG = "attendee_profile"
        private const val PROMOTION_SOURCE = "roster"
    }
}
