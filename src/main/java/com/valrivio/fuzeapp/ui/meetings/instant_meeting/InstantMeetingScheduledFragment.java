/*
 * onCreateView restores invitations from the saved bundle and sets up the toolbar. It then either
 * creates a meeting through the meetings manager behind a progress dialog, or, when onCreate
 * restored one from JSON, fills the fields at once. Rename, share and join each push the typed
 * subject to the server first and continue only when it is non-empty. sendInvites, called by the
 * activity, merges contacts into the invitation set and sends their emails. Saved state keeps the
 * id, name, meeting JSON and invitations across recreation.
 */
package com.valrivio.fuzeapp.ui.meetings.instant_meeting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.controller.FuzeMeetingsManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.service.MeetingsDataServiceInterface;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.ui.meetings.InviteContact;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsController;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.meetings.views.MeetingDialogs;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.valrivio.fuzeapp.util.ShareUtils;
import com.valrivio.fuzeapp.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Page 0 of the instant meeting pager. It creates a meeting when its view is first built, then
 * shows the meeting's id, name and link, and lets the user rename it, invite people, share the
 * link or join.
 */
public class InstantMeetingScheduledFragment extends Fragment {
    /**
     * Holds the decimal text of meeting.getId(), set when the fields are filled; it is the key for
     * every updateMeeting call here.
     */
    String meetingId;
    private Listener listener;
    private Meeting meeting;
    private String meetingName;
    @BindView(R.id.meeting_id)
    FuzeEditText mId;

    @BindView(R.id.attendees)
    FuzeTextView mInvitationsText;

    @BindView(R.id.meeting_invite_link)
    FuzeEditText mInviteLink;

    @BindView(R.id.join)
    FuzeButton mJoin;

    @BindView(R.id.meeting_name)
    FuzeEditText mMeetingNameText;

    @BindView(R.id.root_instant_meeting_fragment)
    LinearLayout mRootView;

    @BindView(R.id.send_invites)
    FuzeButton mSendInvites;

    @BindView(R.id.meeting_toolbar)
    Toolbar mToolbar;

    private ProgressDialog progressDialog;
    /**
     * Insertion-ordered set of invited contacts; duplicates are decided by InviteContact's equals
     * and hashCode.
     */
    private LinkedHashSet<InviteContact> invitations;
    private Unbinder unbinder;

    public static InstantMeetingScheduledFragment newInstance() {
        return new InstantMeetingScheduledFragment();
    }

    private void startMeeting() {
        // Used as the confirm action of the switch dialog; it builds a "start" request from the
        // meeting id.
        MeetingsController.startMeetingAndFinishActivity(getActivity(), MeetingObject.build(String.valueOf(this.meeting.getId()), "start"));
    }

    private static void doNothing() {
    }

    /**
     * Finishes the host activity, then hides the keyboard for the tapped view.
     */
    private void finishAndHideKeyboard(View view) {
        getActivity().finish();
        UiUtil.hideInputMethod(view);
    }

    private void showProgress() {
        showProgressDialog();
    }

    private void createInstantMeeting() {
        // The meeting starts with the default name; sendInvites later compares the name field with
        // this same default to decide whether to rename the meeting.
        FuzeManager.getInstance().getFuzeMeetingsManager().createInstantMeeting(MeetingUtils.getDefaultMeetingName(getActivity()), new FuzeMeetingsManager.MeetingCreatingCallback() {
            private void finishActivity() {
                InstantMeetingScheduledFragment.this.getActivity().finish();
            }

            @Override
            public void onMeetingCreationFailed() {
                // On failure the progress dialog is dismissed, and the error dialog's callback
                // closes the activity, so the page never stays open without a meeting.
                InstantMeetingScheduledFragment.this.hideProgressDialog();
                MeetingDialogs.showMeetingsGenericIssue(InstantMeetingScheduledFragment.this.getActivity(), () -> finishActivity());
            }

            @Override
            public void onMeetingCreationSucceeded(Meeting meeting) {
                // The meeting is stored even when the view is gone, so onSaveInstanceState keeps
                // it and a recreated view shows it instead of creating a second meeting.
                InstantMeetingScheduledFragment.this.meeting = meeting;
                // Without a view the bound fields are null, so filling them would fail.
                if (InstantMeetingScheduledFragment.this.getView() == null) {
                    return;
                }
                InstantMeetingScheduledFragment.this.onMeetingReady();
            }
        });
    }

    private void populateMeetingFields() {
        this.meetingId = String.valueOf(this.meeting.getId());
        this.mId.setText(this.meetingId);
        this.meetingName = this.meeting.getSubject();
        this.mMeetingNameText.setText(this.meeting.getSubject());
        // Places the cursor after the last character of the name, so typing appends to it.
        this.mMeetingNameText.setSelection(this.mMeetingNameText.getText().length());
        this.mInviteLink.setText(MeetingUtils.generateMeetingLink(String.valueOf(this.meeting.getId())));
        // Closes the dialog shown before creation; on the restore path no dialog was shown, and
        // the null check covers that.
        dismissProgressDialog();
    }

    private void setupToolbar() {
        ((FuzeTextView) this.mToolbar.findViewById(R.id.actionbar_title)).setText(getActivity().getResources().getText(R.string.lkid_instant_meeting));
        ImageButton closeButton = (ImageButton) this.mToolbar.findViewById(R.id.closeButton);
        closeButton.setImageResource(R.drawable.close_button);
        closeButton.setOnClickListener(view -> finishAndHideKeyboard(view));
        this.mToolbar.setTitle("");
    }

    private void showProgressDialog() {
        // Each call makes a new dialog and replaces the field; only initializeAndCreateMeeting
        // calls it.
        progressDialog = new ProgressDialog(getActivity(), R.style.FuzeProgressDialog);
        progressDialog.setMessage(getString(R.string.logout_processing));
        progressDialog.show();
    }

    private void initializeAndCreateMeeting() {
        showProgress();
        createInstantMeeting();
    }


    private boolean updateMeetingSubject(String subject) {
        // TextUtils.isEmpty treats only null or length 0 as empty, so a name of only spaces still
        // passes and is saved.
        if (!TextUtils.isEmpty(subject)) {
            MeetingsDataServiceInterface.MeetingFieldBuilder fieldBuilder = new MeetingsDataServiceInterface.MeetingFieldBuilder();
            fieldBuilder.setSubject(subject);
            // The update runs with no callback and the local subject is set at once, so this
            // method returns true whatever the server answers.
            FuzeManager.getInstance().getFuzeMeetingsManager().updateMeeting(this.meetingId, fieldBuilder.build(), null);
            this.meeting.setSubject(subject);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only a recreated fragment has a bundle; a fresh one starts with no meeting, so
        // onCreateView creates one.
        if (bundle != null) {
            this.meetingId = bundle.getString("meeting.id", "");
            this.meetingName = bundle.getString("meeting.name");
            // The meeting already created ("null" while none is), which onCreateView shows
            // instead of creating another.
            this.meeting = FuzeGsonUtil.getInstance().fromJson(bundle.getString("meeting"), Meeting.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.instant_meeting_scheduled_fragment, viewGroup, false);
        setHasOptionsMenu(false);
        this.unbinder = ButterKnife.bind(this, rootView);
        BusProvider.getInstance().register(this);
        if (bundle != null && bundle.getParcelableArray("meeting.invitations") != null && bundle.getParcelableArray("meeting.invitations").length > 0) {
            // getParcelableArray returns Parcelable[], so the array is copied into an
            // InviteContact[] before it fills the set.
            this.invitations = new LinkedHashSet(Arrays.asList(Arrays.copyOf(bundle.getParcelableArray("meeting.invitations"), bundle.getParcelableArray("meeting.invitations").length, InviteContact[].class)));
            if (this.invitations.size() > 0) {
                this.mInvitationsText.setText(MeetingUtils.getInvitationsText(getActivity(), this.invitations));
            } else {
                this.mInvitationsText.setText(getActivity().getString(R.string.lkid_none));
            }
        } else {
            this.invitations = new LinkedHashSet();
            this.mInvitationsText.setText(getActivity().getString(R.string.lkid_none));
        }
        setupToolbar();
        // A meeting is created only when this fragment has none yet.
        if (this.meeting == null) {
            initializeAndCreateMeeting();
        } else {
            onMeetingReady();
        }
        // Pressing Done with a non-empty name saves it and hides the keyboard; other actions, or
        // Done with an empty name, return false and leave the event to default handling.
        this.mMeetingNameText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE && updateMeetingSubject(mMeetingNameText.getText().toString())) {
                UiUtil.hideInputMethod(rootView);
                return true;
            }
            return false;
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog along with the view and undoes the bus registration made in
        // onCreateView, so each view creation is paired with one unregister.
        dismissProgressDialog();
        BusProvider.getInstance().unregister(this);
        this.unbinder.unbind();
    }

    @OnClick({R.id.send_invites})
    public void onInvite() {
        // Needs the listener set by the activity, which moves the pager to the invite page.
        this.listener.onInviteClick();
    }

    @OnClick({R.id.join})
    public void onJoin() {
        // The subject is saved first; an empty name blocks joining.
        if (updateMeetingSubject(this.mMeetingNameText.getText().toString())) {
            // When another meeting is active the user must confirm the switch: confirm runs
            // startMeeting, and cancel does nothing.
            if (MeetingUtils.isMeetingActive()) {
                MeetingDialogs.showMeetingSwitchDialog(getActivity(),
                        this.meeting.getSubject(),
                        String.valueOf(this.meeting.getId()),
                        () -> startMeeting(),
                        () -> doNothing());
                return;
            }
            MeetingsController.startMeetingAndFinishActivity(getActivity(), MeetingObject.build(String.valueOf(this.meeting.getId()), "start"));
        }
    }

    @OnClick({R.id.meeting_invite_link})
    public void onMeetingInviteLinkClick() {
        if (updateMeetingSubject(this.mMeetingNameText.getText().toString())) {
            // Shares the same link that mInviteLink shows, with the subject as the second
            // argument.
            ShareUtils.shareLink(MeetingUtils.generateMeetingLink(String.valueOf(this.meeting.getId())), this.meeting.getSubject(), getActivity());
        }
    }

    private void onMeetingReady() {
        populateMeetingFields();
    }

    private void dismissProgressDialog() {
        // Dismisses the dialog if one was shown, whether or not the fragment is still added.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private void hideProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate and onCreateView read back.
        outState.putString("meeting.id", this.meetingId);
        outState.putString("meeting.name", this.meetingName);
        outState.putString("meeting", FuzeGsonUtil.getInstance().toJson(this.meeting));
        outState.putParcelableArray("meeting.invitations", MeetingUtils.converSetToArray(this.invitations));
    }

    public void sendInvites(InviteContact[] result) {
        if (result != null && result.length > 0) {
            // Auto-naming happens only while the trimmed field still equals the default name, so a
            // name the user typed is kept; inviting contacts to a still-default meeting gives it a
            // name computed from them.
            if (this.mMeetingNameText.getText().toString().trim().equals(MeetingUtils.getDefaultMeetingName(getActivity()))) {
                this.meetingName = MeetingUtils.getCalculatedNameFromInvitations(result);
                this.mMeetingNameText.setText(this.meetingName);
                // This update sends only the emails; the new subject reaches the server later
                // through updateMeetingSubject on join, share or Done.
                this.meeting.setSubject(this.meetingName);
            }
            MeetingsDataServiceInterface.MeetingFieldBuilder fieldBuilder = new MeetingsDataServiceInterface.MeetingFieldBuilder();
            List<String> mails = new ArrayList();
            // Every email is sent, including contacts already in the set, while the set keeps one
            // copy of each.
            for (InviteContact contact : result) {
                mails.add(contact.getEmail());
                this.invitations.add(contact);
            }
            fieldBuilder.setEmails(mails);
            FuzeManager.getInstance().getFuzeMeetingsManager().updateMeeting(this.meetingId, fieldBuilder.build(), new FuzeMeetingsManager.MeetingCreatingCallback() {
                @Override
                public void onMeetingCreationFailed() {
                    // A failed update only shows the generic error; the contacts stay in the local
                    // set.
                    MeetingDialogs.showMeetingsGenericIssue(getActivity(), () -> { });
                }

                @Override
                public void onMeetingCreationSucceeded(Meeting meeting) {
                }
            });
        }
        // Runs even for null or empty input, refreshing the attendee text from the current set.
        if (this.invitations.size() > 0) {
            this.mInvitationsText.setText(MeetingUtils.getInvitationsText(getActivity(), this.invitations));
        } else {
            this.mInvitationsText.setText(getActivity().getString(R.string.lkid_none));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onInviteClick();
    }
}
