/*
 * Drives page changes for the instant meeting pager. The constructor locks swiping, registers as
 * the pager's listener and clears the support action bar, and the show methods jump to a page
 * without animation. When the pager reports a page as shown, position 1 tells the invite fragment,
 * and positions other than 0 and 1 go to the listener. Fragments are fetched from the adapter on
 * every call, so the getters return null until an adapter is attached.
 */
package com.valrivio.fuzeapp.ui.meetings.instant_meeting;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivio.fuzeapp.ui.meetings.schedule.MeetingInviteFragment;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPagerAdapter;

public class InstantMeetingPresenter


        implements FuzeViewPager.Listener {

    public static final int INSTANT_MEETING_SCHEDULED = 0;
    public static final int MEETING_INVITE = 1;
    private AppCompatActivity activity;

    private Listener listener;
    private FuzeViewPager viewPager;

    public InstantMeetingPresenter(AppCompatActivity activity, FuzeViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
        viewPager.setSwipeLocked(true);
        this.viewPager.setListener(this);
        // Passing null removes any support action bar; the meeting fragment draws its own toolbar.
        this.activity.setSupportActionBar(null);
    }

    private FuzeViewPagerAdapter getPagerAdapter() {
        return (FuzeViewPagerAdapter) viewPager.getAdapter();
    }

    private void onScheduledFragmentShown() {

        getInstantMeetingScheduledFragment();
    }

    private void onMeetingInviteFragmentShown() {
        if (getMeetingInviteFragment() != null) {
            getMeetingInviteFragment().onFragmentShown();
        }
    }

    public InstantMeetingScheduledFragment getInstantMeetingScheduledFragment() {
        // Returns null when there is no adapter; the cast assumes page 0 holds this fragment type.
        return getPagerAdapter() != null ? (InstantMeetingScheduledFragment) getPagerAdapter().getFragmentAt(INSTANT_MEETING_SCHEDULED) : null;
    }

    public Listener getListener() {
        return listener;
    }

    public MeetingInviteFragment getMeetingInviteFragment() {
        return getPagerAdapter() != null ? (MeetingInviteFragment) getPagerAdapter().getFragmentAt(MEETING_INVITE) : null;
    }

    @Override
    public void onFragmentShown(int position) {
        // With two pages, the default branch runs only for positions outside 0 and 1.
        switch (position) {
            case INSTANT_MEETING_SCHEDULED:
                onScheduledFragmentShown();
                break;
            case MEETING_INVITE:
                onMeetingInviteFragmentShown();
                break;
            default:
                if (listener != null) {
                    listener.onPageSelected(position);
                }
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showInstantMeetingScheduledFragment() {
        // Passing false skips the scroll animation.
        viewPager.setCurrentItem(INSTANT_MEETING_SCHEDULED, false);
    }

    public void showMeetingInviteFragment() {
        viewPager.setCurrentItem(MEETING_INVITE, false);
    }

    /**
     * The activity meets onBackPressed through its own Activity override.
     */
    public interface Listener {
        void onBackPressed();

        void onPageSelected(int position);
    }
}
