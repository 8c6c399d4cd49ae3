/*
 * Runs a two-page guest join flow: a pager first asks for a meeting ID, then for a display name,
 * and then starts the meeting as a guest. The fragments report back through the two listener
 * interfaces this activity implements. They also prefill their fields from the activity's
 * meetingId and guestName, read through the public getters. Those two strings are the shared
 * state: they come from the launch extras or the saved bundle, are updated by onNextClicked and
 * onJoinClicked, and are written back in onMAMSaveInstanceState.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;
import com.valrivio.fuzeapp.ui.widget.NonSwipeableViewPager;
import com.valrivio.fuzemeeting.applayer.model.Application;
import com.microsoft.intune.mam.client.app.MAMAlertDialogBuilder;

public class GuestMeetingActivity extends BaseActivity implements GuestMeetingEnterIDFragment.GuestMeetingEnterIDFragmentListener, GuestMeetingEnterNameFragment.GuestMeetingEnterNameFragmentListener
{
    /**
     * These extra keys also serve as the keys in the saved-instance bundle.
     */
    public static final String INTENT_MEETING_ID = "meeting_id";
    public static final String INTENT_GUEST_NAME = "guest_name";

    public static final String INTENT_ERROR_MSG = "error_msg";

    /**
     * These are filled lazily by PageAdapter.getItem and hold the single instance of each page.
     */
    private GuestMeetingEnterIDFragment enterIdFragment;
    private GuestMeetingEnterNameFragment enterNameFragment;

    @BindView(R.id.join_meeting_view_pager)
    NonSwipeableViewPager mViewPager;

    @BindView(R.id.guest_meeting_back_button)
    ImageButton mBackButton;

    /**
     * The page indexes must match the positions handled by PageAdapter.getItem and the count of 2
     * it reports.
     */
    public static final int ENTER_ID_PAGE = 0;
    public static final int ENTER_NAME_PAGE = 1;

    private String meetingId;
    private String guestName;

    public static void open(Context context)
    {
        // Passes a null ID, which readMeetingIdExtra ignores, so the ID page starts empty.
        open(context, null);
    }
    public static void open(Context context, String meetingId)
    {
        Intent intent = new Intent(context, GuestMeetingActivity.class);
        intent.putExtra(INTENT_MEETING_ID, meetingId);

        context.startActivity(intent);
    }

    public static void open(Context context, String guestName, String meetingId, String errorMessage)
    {
        Intent intent = new Intent(context, GuestMeetingActivity.class);
        intent.putExtra(INTENT_MEETING_ID, meetingId);
        intent.putExtra(INTENT_GUEST_NAME, guestName);
        intent.putExtra(INTENT_ERROR_MSG, errorMessage);

        context.startActivity(intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.join_meeting_activity);
        ButterKnife.bind(this);


        // On recreation the fields come from the bundle and the extras are not read again, so the
        // error dialog is not shown a second time after, for example, a rotation.
        if (savedInstanceState != null)
        {
            guestName = savedInstanceState.getString(INTENT_GUEST_NAME);
            meetingId = savedInstanceState.getString(INTENT_MEETING_ID);
        }
        else
        {
            readMeetingIdExtra();
            readGuestNameExtra();
            showErrorMessage();
        }

        PageAdapter mPagerAdapter = new PageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // Every creation opens on the ID page, even when a meeting ID was restored or passed in.
        showEnterIdPage();
    }

    @Override
    public void onMAMResume()
    {
        // Each resume calls signOut on a new Application instance, and only then runs the base
        // resume.
        Application application = new Application();
        application.signOut();

        super.onMAMResume();
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState)
    {
        super.onMAMSaveInstanceState(outState);

        outState.putString(INTENT_MEETING_ID, meetingId);
        outState.putString(INTENT_GUEST_NAME, guestName);
    }

    private void showPage(int index)
    {
        // Any index other than ENTER_NAME_PAGE lands on the ID page. Pressing back on page 1 gives
        // 1 - 1 = 0, which shows the ID page and hides the back button. An index of -1 would also
        // fall through to the default case.
        switch (index)
        {
            case ENTER_NAME_PAGE:
                showEnterNamePage();
                showBackButton();
                break;
            case ENTER_ID_PAGE:
            default:
                showEnterIdPage();
                hideBackButton();
        }
    }

    private void hideBackButton()
    {
        mBackButton.setVisibility(View.GONE);
    }

    private void showBackButton()
    {
        mBackButton.setVisibility(View.VISIBLE);
    }

    private void showEnterIdPage()
    {
        mViewPager.setCurrentItem(ENTER_ID_PAGE);
    }

    private void showEnterNamePage()
    {
        mViewPager.setCurrentItem(ENTER_NAME_PAGE);
    }

    private void readMeetingIdExtra()
    {
        Intent data = getIntent();
        String meetingIdExtra = data.getStringExtra(GuestMeetingActivity.INTENT_MEETING_ID);
        // Missing or empty extras leave the field as it was, which is null on a fresh launch.
        if (!TextUtils.isEmpty(meetingIdExtra))
        {
            meetingId = meetingIdExtra;
        }
    }

    private void readGuestNameExtra()
    {
        Intent data = getIntent();
        String guestNameExtra = data.getStringExtra(GuestMeetingActivity.INTENT_GUEST_NAME);
        if (!TextUtils.isEmpty(guestNameExtra))
        {
            guestName = guestNameExtra;
        }
    }

    private void showErrorMessage()
    {
        Intent data = getIntent();
        String errorMsg = data.getStringExtra(GuestMeetingActivity.INTENT_ERROR_MSG);
        // Only a non-empty message opens the dialog, and the dialog is built through the Intune
        // MAM builder.
        if(!TextUtils.isEmpty(errorMsg))
        {
            AlertDialog.Builder errBuilder = new MAMAlertDialogBuilder(this); // IntuneMAMSupport
            errBuilder.setTitle(getString(R.string.join_meeting_error));
            errBuilder.setMessage(errorMsg);
            errBuilder.show();
        }
    }

    @OnClick(R.id.guest_meeting_back_button)
    public void onBackClicked()
    {
        // Steps one page back; showPage decides which page that resolves to.
        showPage(mViewPager.getCurrentItem() - 1);
    }

    @OnClick(R.id.guest_meeting_close_button)
    public void close()
    {
        // Opens the welcome screen and finishes this activity, so the guest flow is not left
        // behind it.
        WelcomeWizardActivity.open(this);
        finish();
    }

    @Override
    public void onNextClicked(String meetingId)
    {
        // Stores the ID passed up by the ID fragment, then advances from page 0 to page 1.
        this.meetingId = meetingId;
        int currentPage = mViewPager.getCurrentItem();
        showPage(currentPage + 1);
    }

    @Override
    public void onJoinClicked(String name)
    {
        guestName = name;
        joinMeeting();
    }

    private void joinMeeting()
    {
        // This local shadows the field of the same name and is read through the getter.
        String guestName = getGuestName();

        Application application = new Application();
        application.setDisplayName(guestName);

        // The stored ID goes through getUnformattedMeetingId before the link check below, so the
        // link test sees the cleaned string.
        String formattedMeetingId = MeetingUtils.getUnformattedMeetingId(getMeetingID());

        // If the meeting id is a URL, take the ID at the end of the string
        if (MeetingUtils.isMeetingLink(formattedMeetingId))
        {
            formattedMeetingId = Uri.parse(formattedMeetingId).getLastPathSegment();
        }

        // The meeting object carries only the cleaned ID and the "guest" tag. The display name
        // travels separately, through setDisplayName on a new Application.
        MeetingObject meetingObject = new MeetingObject();
        meetingObject.setJoinedBy("guest");
        meetingObject.setMeetingId(formattedMeetingId);

        MeetingsController.startMeetingAndFinishActivity(this, meetingObject);
    }

    public String getGuestName()
    {
        return guestName;
    }

    public String getMeetingID()
    {
        return meetingId;
    }

    /**
     * Serves the two pages from fragments cached in the activity's fields, so a repeated getItem
     * call for the same position returns the same instance.
     */
    private class PageAdapter extends FragmentPagerAdapter
    {
        PageAdapter(FragmentManager fm)
        {
            super(fm);
        }
        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment;

            switch (position)
            {
                // Unknown positions fall back to the ID fragment. getCount returning 2 limits the
                // pager to positions 0 and 1.
                default:
                case ENTER_ID_PAGE:
                    if (enterIdFragment == null)
                    {
                        enterIdFragment = new GuestMeetingEnterIDFragment();
                    }
                    fragment = enterIdFragment;
                    break;
                case ENTER_NAME_PAGE:
                    if (enterNameFragment == null)
                    {
                        enterNameFragment = new GuestMeetingEnterNameFragment();
                    }
                    fragment = enterNameFragment;
                    break;
            }

            return fragment;
        }
    }
}
