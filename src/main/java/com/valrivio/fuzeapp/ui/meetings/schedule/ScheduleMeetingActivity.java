/*
 * Runs a five-page meeting-scheduling wizard on a swipe-locked view pager: name and times, meeting
 * type, settings flags, invitees, then a scheduled summary. Each page's fragment reports back
 * through a listener method here. That method stores the values in fields and asks the presenter
 * to move to the next page. On the invite step the meeting is created through the meetings
 * manager; once a meeting exists, later invite batches are sent to it as updates. All wizard
 * values, the collected invitee set and the created meeting (as JSON) are saved and restored when
 * the activity is recreated, and back steps to the previous page.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.controller.FuzeMeetingsManager;
import com.valrivio.fuzeapp.data.service.MeetingsDataServiceInterface;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.domain.model.meetings.Mode;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.meetings.InviteContact;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.meetings.views.MeetingDialogs;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPagerAdapter;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ScheduleMeetingActivity extends BaseActivity implements
        ScheduleMeetingPresenter.Listener, NewMeetingFragment.Listener,
        MeetingTypeFragment.Listener, MeetingSettingsFragment.Listener,
        MeetingInviteFragment.Listener, MeetingScheduledFragment.Listener,
        FuzeViewPagerAdapter.Listener {

    /**
     * Bundle keys for the wizard values saved in onMAMSaveInstanceState and read back in
     * onMAMCreate.
     */
    private static final String SCHEDULE_MEETING_ACTIVITY_MODE = "ScheduleMeetingActivity.Mode";
    private static final String SCHEDULE_MEETING_ACTIVITY_NAME = "ScheduleMeetingActivity.Name";
    private static final String SCHEDULE_MEETING_ACTIVITY_START = "ScheduleMeetingActivity.Start";
    private static final String SCHEDULE_MEETING_ACTIVITY_END = "ScheduleMeetingActivity.End";
    private static final String SCHEDULE_MEETING_ACTIVITY_AUDIO_CHIMES = "ScheduleMeetingActivity.AudioChimes";
    private static final String SCHEDULE_MEETING_ACTIVITY_AUTO_RECORD = "ScheduleMeetingActivity.AutoRecord";
    private static final String SCHEDULE_MEETING_ACTIVITY_TOLL_FREE = "ScheduleMeetingActivity.TollFree";
    private static final String SCHEDULE_MEETING_ACTIVITY_AUTO_ACCEPT = "ScheduleMeetingActivity.AutoAccept";
    private static final String SCHEDULE_MEETING_ACTIVITY_INTERNATIONAL_DIAL = "ScheduleMeetingActivity.InternationalDial";
    private static final String SCHEDULE_MEETING_ACTIVITY_INVITES_CONTACTS = "ScheduleMeetingActivity.InvitesContacts";
    private static final String SCHEDULE_MEETING_ACTIVITY_INVITATIONS = "ScheduleMeetingActivity.Invitations";
    private static final String SCHEDULE_MEETING_ACTIVITY_MEETING = "ScheduleMeetingActivity.Meeting";

    /**
     * Filled by ButterKnife.bind in onMAMCreate, so it is usable only after that call.
     */
    @BindView(R.id.meeting_viewpager) FuzeViewPager mViewPager;

    /**
     * Latest batch of contacts picked on the invite page; both createMeeting and
     * updateMeetingInvites take their email lists from this batch only.
     */
    private InviteContact[] inviteContacts;
    private int activePage = 0;
    /**
     * Every contact picked across all invite batches, in pick order, with repeats collapsed by the
     * set; this drives the invitations text on the summary page.
     */
    private LinkedHashSet<InviteContact> invitees;
    /**
     * Cached so activity results can be forwarded to the invite page; set by getItem,
     * onFragmentInstantiated or a search in onMAMActivityResult.
     */
    private MeetingInviteFragment inviteFragment;
    private String meetingName;
    /**
     * Milliseconds since the epoch, as createMeeting wraps them with new Date(long).
     */
    private long startTime;
    private long endTime;
    /**
     * Settings-page flags, false until onMeetingSettingsClick stores the user's choices.
     */
    boolean audioChimes;
    boolean autoRecord;
    boolean tollFree;
    boolean internationalDial;
    boolean autoAccept;

    /**
     * Null until createMeeting succeeds. It decides whether the invite step creates or updates,
     * and where back from the invite page goes.
     */
    private Meeting meeting;
    private Mode mode;
    private ScheduleMeetingPresenter presenter;
    private ScheduleMeetingPagerAdapter pagerAdapter;

    /**
     * Starts the wizard with no extras, so it opens on the first page.
     */
    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, ScheduleMeetingActivity.class));
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.schedule_meeting_activity);
        ButterKnife.bind(this);
        // The presenter is built before the saved state is read so the restored meeting can be
        // handed to it.
        presenter = new ScheduleMeetingPresenter(this, mViewPager);

        if (savedInstanceState != null) {
            activePage = savedInstanceState.getInt(ScheduleMeetingPresenter.ACTIVE_PAGE, 0);
            mode = (Mode) savedInstanceState.getSerializable(SCHEDULE_MEETING_ACTIVITY_MODE);
            meetingName = savedInstanceState.getString(SCHEDULE_MEETING_ACTIVITY_NAME);
            startTime = savedInstanceState.getLong(SCHEDULE_MEETING_ACTIVITY_START);
            endTime = savedInstanceState.getLong(SCHEDULE_MEETING_ACTIVITY_END);
            audioChimes = savedInstanceState.getBoolean(SCHEDULE_MEETING_ACTIVITY_AUDIO_CHIMES);
            autoRecord = savedInstanceState.getBoolean(SCHEDULE_MEETING_ACTIVITY_AUTO_RECORD);
            tollFree = savedInstanceState.getBoolean(SCHEDULE_MEETING_ACTIVITY_TOLL_FREE);
            internationalDial = savedInstanceState.getBoolean(SCHEDULE_MEETING_ACTIVITY_INTERNATIONAL_DIAL);
            autoAccept = savedInstanceState.getBoolean(SCHEDULE_MEETING_ACTIVITY_AUTO_ACCEPT);
            // A restored bundle gives Parcelable arrays, so the items are copied into typed ones.
            Parcelable[] savedContacts = savedInstanceState.getParcelableArray(SCHEDULE_MEETING_ACTIVITY_INVITES_CONTACTS);
            inviteContacts = savedContacts == null ? null
                    : Arrays.copyOf(savedContacts, savedContacts.length, InviteContact[].class);
            Parcelable[] savedInvitations = savedInstanceState.getParcelableArray(SCHEDULE_MEETING_ACTIVITY_INVITATIONS);
            // Same Parcelable-to-typed copy as above; the set rebuilt from it keeps the saved
            // order.
            InviteContact[] invitations = Arrays.copyOf(savedInvitations, savedInvitations.length, InviteContact[].class);
            invitees = new LinkedHashSet<>(Arrays.asList(invitations));
            // The created meeting comes back from its JSON ("null" while none is).
            meeting = FuzeGsonUtil.getInstance().fromJson(savedInstanceState.getString(SCHEDULE_MEETING_ACTIVITY_MEETING), Meeting.class);
            // The presenter passes this meeting to the summary page when that page is shown.
            presenter.setMeeting(meeting);
        } else {
            invitees = new LinkedHashSet<>();
        }

        // The adapter's listener is this activity, so fragments it makes or restores get wired
        // through onFragmentInstantiated.
        pagerAdapter = new ScheduleMeetingPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setListener(this);
        mViewPager.init(pagerAdapter);
        presenter.setListener(this);
        // Extras are passed only on a fresh start; after recreation the restored fields above are
        // used instead.
        setupViewPager(savedInstanceState == null ? getIntent().getExtras() : null);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);

        if (null != mViewPager && null != mViewPager.getAdapter()) {
            // Lets the adapter save its own state before the activity's values are written.
            mViewPager.getAdapter().saveState();
        }

        outState.putInt(ScheduleMeetingPresenter.ACTIVE_PAGE, activePage);
        outState.putSerializable(SCHEDULE_MEETING_ACTIVITY_MODE, mode);
        outState.putString(SCHEDULE_MEETING_ACTIVITY_NAME, meetingName);
        outState.putLong(SCHEDULE_MEETING_ACTIVITY_START, startTime);
        outState.putLong(SCHEDULE_MEETING_ACTIVITY_END, endTime);
        outState.putBoolean(SCHEDULE_MEETING_ACTIVITY_AUDIO_CHIMES, audioChimes);
        outState.putBoolean(SCHEDULE_MEETING_ACTIVITY_AUTO_RECORD, autoRecord);
        outState.putBoolean(SCHEDULE_MEETING_ACTIVITY_TOLL_FREE, tollFree);
        outState.putBoolean(SCHEDULE_MEETING_ACTIVITY_INTERNATIONAL_DIAL, internationalDial);
        outState.putBoolean(SCHEDULE_MEETING_ACTIVITY_AUTO_ACCEPT, autoAccept);
        outState.putParcelableArray(SCHEDULE_MEETING_ACTIVITY_INVITES_CONTACTS, inviteContacts);
        outState.putParcelableArray(SCHEDULE_MEETING_ACTIVITY_INVITATIONS, MeetingUtils.converSetToArray(invitees));
        // The meeting is stored as a JSON string rather than a parcel; Gson writes a null meeting
        // as "null".
        outState.putString(SCHEDULE_MEETING_ACTIVITY_MEETING, FuzeGsonUtil.getInstance().toJson(meeting));
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // After recreation the field may be null, so the fragment manager's list is searched; if
        // several invite fragments exist, the last one wins.
        if (inviteFragment == null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MeetingInviteFragment) {
                    inviteFragment = (MeetingInviteFragment) fragment;
                }
            }
        }
        if (inviteFragment != null) {
            // If no invite fragment exists, the result is dropped after the superclass has seen
            // it.
            inviteFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one page earlier, except on the first page, which the fragment handles, and
        // on the summary page, which closes the wizard.
        int currentItem = mViewPager.getCurrentItem();
        switch (currentItem) {
            // default falls through to NEW_MEETING, so an unexpected page index is handled like
            // the first page.
            default:
            case ScheduleMeetingPresenter.NEW_MEETING:
                presenter.getNewMeetingFragment().onBackPressed();
                break;
            case ScheduleMeetingPresenter.MEETING_TYPE:
                presenter.showNewMeetingFragment();
                break;
            case ScheduleMeetingPresenter.MEETING_SETTINGS:
                presenter.showMeetingTypeFragment();
                break;
            // With a meeting already created, the invite page was reached from the summary through
            // onSendInvites, so back returns there instead of to settings.
            case ScheduleMeetingPresenter.MEETING_INVITE:
                if (meeting != null) {
                    presenter.showMeetingScheduledFragment();
                } else {
                    presenter.showMeetingSettingsFragment();
                }
                break;
            case ScheduleMeetingPresenter.MEETING_SCHEDULED:
                finish();
                break;
        }
    }

    @Override
    public void onFragmentInstantiated(Fragment fragment) {
        // Fragments restored by the fragment manager don't go through getItem, so each one gets
        // this activity as its listener here.
        if (fragment instanceof MeetingTypeFragment) {
            ((MeetingTypeFragment) fragment).setListener(this);
        } else if (fragment instanceof MeetingSettingsFragment) {
            ((MeetingSettingsFragment) fragment).setListener(this);
        } else if (fragment instanceof MeetingInviteFragment) {
            // Cached as well, so activity results can be forwarded to it.
            inviteFragment = (MeetingInviteFragment) fragment;
            ((MeetingInviteFragment) fragment).setListener(this);
        } else if (fragment instanceof MeetingScheduledFragment) {
            ((MeetingScheduledFragment) fragment).setListener(this);
        } else if (fragment instanceof NewMeetingFragment) {
            ((NewMeetingFragment) fragment).setListener(this);
        }
    }

    /**
     * Sends only this batch's emails to the existing meeting. On success the returned meeting
     * replaces the stored one. On failure the stored meeting is kept and the user is told.
     */
    private void updateMeetingInvites(InviteContact[] inviteContacts) {
        MeetingsDataServiceInterface.MeetingFieldBuilder meetingFieldsBuilder = new MeetingsDataServiceInterface.MeetingFieldBuilder();
        List<String> emails = new ArrayList<>();
        for (InviteContact contact : inviteContacts) {
            emails.add(contact.getEmail());
        }
        meetingFieldsBuilder.setEmails(emails);
        Map<String, Object> fieldMap = meetingFieldsBuilder.build();
        // The meeting id is sent as a string, and the creation callback type is reused for the
        // update result.
        FuzeManager.getInstance().getFuzeMeetingsManager().updateMeeting(String.valueOf(meeting.getId()), fieldMap, new FuzeMeetingsManager.MeetingCreatingCallback() {
            @Override
            public void onMeetingCreationSucceeded(Meeting meet) {
                ScheduleMeetingActivity.this.meeting = meet;
            }

            @Override
            public void onMeetingCreationFailed() {
                MeetingDialogs.showMeetingsGenericIssue(ScheduleMeetingActivity.this, new MeetingDialogs.PositiveListener() {
                    @Override
                    public void onPositiveClicked() {
                        //user pressed OK no need to do anything here.
                    }
                });
            }
        });
    }

    @Override
    public void onNewMeetingNextClick(String name, long startTime, long endTime) {
        this.meetingName = name;
        this.startTime = startTime;
        this.endTime = endTime;
        presenter.showMeetingTypeFragment();
    }

    @Override
    public void onMeetingTypeNextClick(Mode mode) {
        this.mode = mode;
        // The settings page gets the mode before it is shown; the offscreen limit in
        // setupViewPager keeps that page alive so the presenter can find it.
        presenter.getMeetingSettingsFragment().setMode(mode);
        presenter.showMeetingSettingsFragment();
    }

    @Override
    public void onMeetingSettingsClick(boolean autoRecord, boolean tollFree, boolean internationalDial, boolean autoAccept, boolean audioChimes) {
        this.autoRecord = autoRecord;
        this.tollFree = tollFree;
        this.internationalDial = internationalDial;
        this.autoAccept = autoAccept;
        this.audioChimes = audioChimes;
        presenter.showMeetingInviteFragment();
    }

    @Override
    public void onMeetingInviteClick(InviteContact[] inviteContacts) {
        this.inviteContacts = inviteContacts;
        // Adds the batch to the running set; a contact picked again in a later batch is not added
        // twice.
        invitees.addAll(Arrays.asList(inviteContacts));
        // The name is derived from the invitees only when the user left the default name. For
        // example, with the default name and two contacts, the name becomes whatever
        // getCalculatedNameFromInvitations builds from them; with zero contacts the default stays.
        if (meetingName.equals(MeetingUtils.getDefaultMeetingName(this))) {
            
            int length = 0;
            if(inviteContacts != null){
                length = inviteContacts.length;
            }
            if (length > 0) {
                meetingName = MeetingUtils.getCalculatedNameFromInvitations(inviteContacts);
            }
        }
        // For an existing meeting the summary text is rebuilt from all invitees, only this batch's
        // emails are sent, and the summary is shown without waiting for the update to finish.
        if (meeting != null) {
            if (invitees.size() > 0) {
                presenter.getMeetingScheduledFragment().setInvitationsText(MeetingUtils.getInvitationsText(this, invitees));
            } else {
                presenter.getMeetingScheduledFragment().setInvitationsText(getString(R.string.lkid_none));
            }
            updateMeetingInvites(inviteContacts);
            presenter.showMeetingScheduledFragment();
        } else {
            // First pass through the invite page: the meeting is created with every wizard value.
            createMeeting();
        }
    }

    @Override
    public void onSendInvites() {
        presenter.showMeetingInviteFragment();
    }

    @Override
    public void onPageSelected(int page) { }

    /**
     * Builds one field map from all wizard values with sendInvitation set, shows a progress dialog
     * and calls the meetings manager. On success the meeting is stored in the activity and the
     * presenter, the summary text is set and the summary page is shown. On failure the dialog is
     * hidden, an error is shown and the wizard stays on the invite page.
     */
    private void createMeeting() {
        MeetingsDataServiceInterface.MeetingFieldBuilder meetingFieldsBuilder =
                new MeetingsDataServiceInterface.MeetingFieldBuilder()
                        .setSubject(meetingName)
                        .setStartTime(new Date(startTime))
                        .setEndTime(new Date(endTime))
                        .setAutoRecord(autoRecord)
                        .setDisplayToolFree(tollFree)
                        .setDisplayInternationalDial(internationalDial)
                        .setAutoAccept(autoAccept)
                        .setEnableChimes(audioChimes)
                        .setMode(mode)
                        .setSendInvitation(true);
        List<String> emails = new ArrayList<>();
        for (InviteContact contact : inviteContacts) {
            emails.add(contact.getEmail());
        }
        meetingFieldsBuilder.setEmails(emails);
        Map<String, Object> fieldMap = meetingFieldsBuilder.build();

        showProgressDialog();
        FuzeManager.getInstance().getFuzeMeetingsManager().createScheduleMeeting(fieldMap, new FuzeMeetingsManager.MeetingCreatingCallback() {
            @Override
            public void onMeetingCreationSucceeded(Meeting meeting) {
                // Stored before the summary is shown, so a later invite batch takes the update
                // path.
                ScheduleMeetingActivity.this.meeting = meeting;
                presenter.setMeeting(meeting);
                // Uses the running set, so the summary lists every invitee collected so far.
                if (invitees != null && invitees.size() > 0) {
                    presenter.getMeetingScheduledFragment().setInvitationsText(MeetingUtils.getInvitationsText(ScheduleMeetingActivity.this, invitees));
                } else {
                    presenter.getMeetingScheduledFragment().setInvitationsText(getString(R.string.lkid_none));
                }
                presenter.showMeetingScheduledFragment();
                // The progress dialog is hidden only after the page switch.
                hideProgress();
            }

            @Override
            public void onMeetingCreationFailed() {
                hideProgress();
                MeetingDialogs.showMeetingsGenericIssue(ScheduleMeetingActivity.this, new MeetingDialogs.PositiveListener() {
                    @Override
                    public void onPositiveClicked() {
                        //user pressed OK no need to do anything here.
                    }
                });
            }
        });
    }

    private void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * Holds the most recently shown progress dialog, so dismissProgressDialog can close it.
     */
    private ProgressDialog progressDialog;

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this,R.style.FuzeProgressDialog);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }


    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void setupViewPager(Bundle bundle) {
        // The limit of PAGE_COUNT - 1 (4) keeps all five pages instantiated, so the presenter's
        // getters can reach any page, such as the settings page while the type page is showing.
        mViewPager.setOffscreenPageLimit(ScheduleMeetingPresenter.PAGE_COUNT - 1);
    }

    /**
     * Makes a new fragment for each page position, with retained instances off and this activity
     * as listener; positions follow the presenter's page constants.
     */
    public class ScheduleMeetingPagerAdapter extends FuzeViewPagerAdapter {

        public ScheduleMeetingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return ScheduleMeetingPresenter.PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case ScheduleMeetingPresenter.NEW_MEETING:
                    NewMeetingFragment newMeetingFragment = NewMeetingFragment.newInstance();
                    newMeetingFragment.setRetainInstance(false);
                    newMeetingFragment.setListener(ScheduleMeetingActivity.this);
                    return newMeetingFragment;
                case ScheduleMeetingPresenter.MEETING_TYPE:
                    MeetingTypeFragment meetingTypeFragment = MeetingTypeFragment.newInstance();
                    meetingTypeFragment.setRetainInstance(false);
                    meetingTypeFragment.setListener(ScheduleMeetingActivity.this);
                    return meetingTypeFragment;
                case ScheduleMeetingPresenter.MEETING_SETTINGS:
                    // The settings page starts in Mode.OPEN; onMeetingTypeNextClick later sets the
                    // chosen mode on it.
                    MeetingSettingsFragment meetingSettingsFragment = MeetingSettingsFragment.newInstance(Mode.OPEN);
                    meetingSettingsFragment.setRetainInstance(false);
                    meetingSettingsFragment.setListener(ScheduleMeetingActivity.this);
                    return meetingSettingsFragment;
                case ScheduleMeetingPresenter.MEETING_INVITE:
                    // Assigned to the field as well, so activity results reach this instance.
                    inviteFragment = MeetingInviteFragment.newInstance(MeetingInviteFragment.MeetingType.SCHEDULE);
                    inviteFragment.setRetainInstance(false);
                    inviteFragment.setListener(ScheduleMeetingActivity.this);
                    return inviteFragment;
                case ScheduleMeetingPresenter.MEETING_SCHEDULED:
                    MeetingScheduledFragment meetingScheduledFragment = MeetingScheduledFragment.newInstance();
                    meetingScheduledFragment.setRetainInstance(false);
                    meetingScheduledFragment.setListener(ScheduleMeetingActivity.this);
                    return meetingScheduledFragment;
            }
            // Any other position falls back to the new meeting page.
            NewMeetingFragment newMeetingFragment = NewMeetingFragment.newInstance();
            newMeetingFragment.setRetainInstance(false);
            newMeetingFragment.setListener(ScheduleMeetingActivity.this);
            return newMeetingFragment;
        }

    }

}
