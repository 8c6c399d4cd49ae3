package com.valrivio.fuzeapp.ui.meetings;

import android.content.Intent;
import android.os.Bundle;

import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.meetings.schedule.MeetingInviteFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The invite picker of a running meeting (MeetingsActivity.INVITE): the meetings' invite step,
 * whose invitations go back to the meeting as the "invite.contacts" list.
 */
public class MeetingInviteActivity extends BaseActivity implements MeetingInviteFragment.Listener {

    private MeetingInviteFragment mInviteFragment;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        mInviteFragment = (MeetingInviteFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (mInviteFragment == null) {
            mInviteFragment = MeetingInviteFragment.newInstance(MeetingInviteFragment.MeetingType.INSTANT);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mInviteFragment).commit();
        }
        mInviteFragment.setListener(this);
    }

    /** The contact the user picked from the phone's contacts goes to the invite step. */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        mInviteFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMeetingInviteClick(InviteContact[] result) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("invite.contacts", new ArrayList<>(Arrays.asList(result))));
        finish();
    }
}
