/*
 * Hosts a two-page pager for starting an instant meeting. Page 0 (InstantMeetingScheduledFragment)
 * creates and shows the meeting, and page 1 (MeetingInviteFragment) picks contacts. onMAMCreate
 * binds the views, builds the presenter on the pager and then attaches the adapter; the presenter
 * locks swiping and switches pages, and this activity is the listener that both fragments report
 * to. An invite click moves to page 1, and the chosen contacts are handed to page 0, which is
 * shown again. Back on page 1 returns to page 0 rather than closing the activity.
 */
package com.valrivio.fuzeapp.ui.meetings.instant_meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.meetings.InviteContact;
import com.valrivio.fuzeapp.ui.meetings.schedule.MeetingInviteFragment;
import com.valrivio.fuzeapp.ui.widget.banner.RichActiveBanner;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPagerAdapter;

public class InstantMeetingActivity extends BaseActivity implements MeetingInviteFragment.Listener,
        InstantMeetingPresenter.Listener,
        InstantMeetingScheduledFragment.Listener,
        FuzeViewPagerAdapter.Listener {

    /**
     * Page positions must match the order in which getItem builds pages, and also the presenter's
     * INSTANT_MEETING_SCHEDULED (0) and MEETING_INVITE (1) positions.
     */
    public static final int MEETING_INVITE = 1;
    public static final int NEW_INSTANT_MEETING = 0;
    public static final int PAGE_COUNT = 2;

    @BindView(R.id.notice_banner_layout)
    RichActiveBanner mBanner;

    @BindView(R.id.meeting_activity_container)
    RelativeLayout mRootView;
    @BindView(R.id.meeting_viewpager)
    FuzeViewPager mViewPager;
    /**
     * Saved in and restored from the instance state under "active.page", with page 0 as the
     * default.
     */
    private int activePage = 0;
    private InstantMeetingPagerAdapter pagerAdapter;

    /**
     * Set by getItem when page 1 is built, or found in the fragment manager after a restore;
     * activity results are forwarded to it.
     */
    private MeetingInviteFragment meetingInviteFragment;
    private InstantMeetingPresenter presenter;

    /**
     * Opens {@link InstantMeetingActivity}.
     */
    public static void openActivity(Context c) {
        c.startActivity(new Intent(c, InstantMeetingActivity.class));
    }

    private void setupViewPager(Bundle bundle) {
        // A limit of PAGE_COUNT - 1 = 1 keeps the page beside the current one alive, so with two
        // pages page 0 still exists when invites come back from page 1.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
    }

    @Override
    public void onBackPressed() {
        // Back on page 0 closes as usual; back on page 1 returns to page 0 instead of leaving the
        // activity.
        switch (mViewPager.getCurrentItem()) {
            case NEW_INSTANT_MEETING:
                super.onBackPressed();
                break;
            case MEETING_INVITE:
                presenter.showInstantMeetingScheduledFragment();
                break;
        }
    }

    @Override
    public void onFragmentInstantiated(Fragment fragment) {
        // Fragments the framework restores are not built by getItem, so their listener is set
        // again here; without it their clicks would reach a null listener.
        if (fragment instanceof InstantMeetingScheduledFragment) {
            ((InstantMeetingScheduledFragment) fragment).setListener(this);
        } else if (fragment instanceof MeetingInviteFragment) {
            ((MeetingInviteFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onInviteClick() {
        presenter.showMeetingInviteFragment();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // meetingInviteFragment is assigned when getItem builds page 1. A page restored from saved
        // state is looked up in the fragment manager instead.
        if (meetingInviteFragment == null) {
            // If several fragments match, the last one found is kept; if none is found, the result
            // is dropped.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof MeetingInviteFragment) {
                    meetingInviteFragment = (MeetingInviteFragment) f;
                }
            }
        }
        if (meetingInviteFragment != null) {
            meetingInviteFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.new_instant_meeting_activity);
        // Views must be bound before the presenter is built, because its constructor locks swiping
        // on mViewPager and registers itself on it.
        ButterKnife.bind(this);

        presenter = new InstantMeetingPresenter(this, mViewPager);

        if (savedInstanceState != null) {
            activePage = savedInstanceState.getInt("active.page", NEW_INSTANT_MEETING);
        }

        // The presenter reads the adapter from the pager on each call, so attaching the adapter
        // after the presenter is built works.
        pagerAdapter = new InstantMeetingPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setListener(this);
        mViewPager.init(pagerAdapter);

        presenter.setListener(this);

        setupViewPager(savedInstanceState == null ? getIntent().getExtras() : null);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        outState.putInt("active.page", activePage);
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().saveState();
        }
    }

    @Override
    public void onMeetingInviteClick(InviteContact[] result) {
        // Page 0 merges the contacts and updates the meeting before it is shown again; this
        // expects page 0's fragment to be present in the adapter.
        presenter.getInstantMeetingScheduledFragment().sendInvites(result);
        presenter.showInstantMeetingScheduledFragment();
    }

    @Override
    public void onPageSelected(int page) {

    }

    public class InstantMeetingPagerAdapter extends FuzeViewPagerAdapter {
        public InstantMeetingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case MEETING_INVITE:
                    // Kept in meetingInviteFragment so that activity results can be forwarded to
                    // it.
                    meetingInviteFragment = MeetingInviteFragment.newInstance(MeetingInviteFragment.MeetingType.INSTANT);
                    meetingInviteFragment.setRetainInstance(false);
                    meetingInviteFragment.setListener(InstantMeetingActivity.this);
                    return meetingInviteFragment;
                case NEW_INSTANT_MEETING:
                // Any position other than 1 yields the meeting page.
                default:
                    InstantMeetingScheduledFragment fragment = InstantMeetingScheduledFragment.newInstance();
                    fragment.setRetainInstance(false);
                    fragment.setListener(InstantMeetingActivity.this);
                    return fragment;
            }
        }
    }
}
