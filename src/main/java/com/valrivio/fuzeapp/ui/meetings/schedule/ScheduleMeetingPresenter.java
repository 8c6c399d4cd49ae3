/*
 * Drives page navigation for the scheduling wizard on a swipe-locked pager. Constants fix the page
 * order 0 to 4, the show methods jump straight to a page, and the getters fetch the fragment at a
 * page from the pager's adapter. When the pager reports a page shown, the soft keyboard is hidden,
 * and the invite or summary fragment is told it is visible; the summary fragment also gets the
 * stored meeting. The page index then goes to the listener. setMeeting must be called before the
 * summary page is shown for that page to get the meeting.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPagerAdapter;
import com.valrivio.fuzeapp.util.UiUtil;

public class ScheduleMeetingPresenter implements FuzeViewPager.Listener {

    /**
     * Bundle key under which the activity saves and restores its active page.
     */
    public static final String ACTIVE_PAGE = "active.page";
    /**
     * Must equal the number of page constants below; the activity's adapter count and offscreen
     * limit both use it.
     */
    public static final int PAGE_COUNT = 5;

    public static final int NEW_MEETING = 0;
    public static final int MEETING_TYPE = 1;
    public static final int MEETING_SETTINGS = 2;
    public static final int MEETING_INVITE = 3;
    public static final int MEETING_SCHEDULED = 4;

    private AppCompatActivity activity;
    private FuzeViewPager viewPager;
    private Listener listener;
    /**
     * Set by the activity after creation or restore; given to the summary page when that page is
     * shown.
     */
    private Meeting meeting;

    public interface Listener {
        void onBackPressed();

        void onPageSelected(int page);
    }

    public ScheduleMeetingPresenter(AppCompatActivity activity, FuzeViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
        // With swiping locked, pages change only through the show methods.
        this.viewPager.setSwipeLocked(true);
        this.viewPager.setListener(this);
    }

    public void setMeeting(Meeting meeting) {
        this.meeting = meeting;
    }

    private void onMeetingSettingsShown(){
    }

    private void onMeetingTypeShown(){
    }

    private void onNewMeetingShown(){
    }

    @Override
    public void onFragmentShown(int page) {
        // The keyboard is hidden on every page change, so a keyboard opened on one page is closed
        // on the next.
        UiUtil.hideInputMethod(activity);
        switch (page) {
            case NEW_MEETING:
                onNewMeetingShown();
                break;
            case MEETING_TYPE:
                onMeetingTypeShown();
                break;
            case MEETING_SETTINGS:
                onMeetingSettingsShown();
                break;
            case MEETING_INVITE:
                notifyInviteFragmentShown();
                break;
            case MEETING_SCHEDULED:
                notifyScheduledFragmentShown();
                break;
            default:
                break;
        }
        // The listener is optional; without one, the page change is still handled above.
        if (listener != null) {
            listener.onPageSelected(page);
        }
    }

    private void notifyInviteFragmentShown() {
        if (getMeetingInviteFragment() != null) {
            getMeetingInviteFragment().onFragmentShown();
        }
    }

    private void notifyScheduledFragmentShown() {
        if (getMeetingScheduledFragment() != null) {
            getMeetingScheduledFragment().onFragmentShown(meeting);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Null until the activity gives the pager its adapter, in which case every getter below
     * returns null.
     */
    private FuzeViewPagerAdapter getPagerAdapter(){
        return (FuzeViewPagerAdapter) viewPager.getAdapter();
    }

    public void showMeetingInviteFragment() {
        // Moves directly to the page without the scrolling animation.
        viewPager.setCurrentItem(MEETING_INVITE, false);
    }

    public void showMeetingScheduledFragment() {
        viewPager.setCurrentItem(MEETING_SCHEDULED, false);
    }

    public void showMeetingSettingsFragment() {
        viewPager.setCurrentItem(MEETING_SETTINGS, false);
    }

    public void showMeetingTypeFragment() {
        viewPager.setCurrentItem(MEETING_TYPE, false);
    }

    public void showNewMeetingFragment() {
        viewPager.setCurrentItem(NEW_MEETING, false);
    }

    public MeetingSettingsFragment getMeetingSettingsFragment() {
        // Each getter casts the fragment at its page position to that page's class, so the
        // adapter's order must match the page constants.
        return getPagerAdapter() != null ? (MeetingSettingsFragment) getPagerAdapter().getFragmentAt(MEETING_SETTINGS) : null;
    }

    public MeetingInviteFragment getMeetingInviteFragment() {
        return getPagerAdapter() != null ? (MeetingInviteFragment) getPagerAdapter().getFragmentAt(MEETING_INVITE): null;
    }

    public MeetingScheduledFragment getMeetingScheduledFragment() {
        return getPagerAdapter() != null ? (MeetingScheduledFragment) getPagerAdapter().getFragmentAt(MEETING_SCHEDULED) : null;
    }

    public NewMeetingFragment getNewMeetingFragment() {
        return getPagerAdapter() != null ? (NewMeetingFragment) getPagerAdapter().getFragmentAt(NEW_MEETING) : null;
    }

    public MeetingTypeFragment getMeetingTypeFragment() {
        return getPagerAdapter() != null ? (MeetingTypeFragment) getPagerAdapter().getFragmentAt(MEETING_TYPE) : null;
    }

}
