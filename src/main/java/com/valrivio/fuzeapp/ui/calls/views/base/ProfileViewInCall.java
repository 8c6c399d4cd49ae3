package com.valrivio.fuzeapp.ui.calls.views.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;

/**
 * The part of the call screen that shows who the call is with, filled from the call screen's
 * extras (the CallScreen keys).
 */
public abstract class ProfileViewInCall extends LinearLayout {

    /**
     * Gives the profile of a call's party when the view asks for it ("profile.create").
     */
    public interface ProfileViewInCallListener {
        ProfileContact getProfileContactByCallId(int callId);
    }

    protected final ProfileViewInCallListener listener;

    public ProfileViewInCall(Context context, ProfileViewInCallListener listener) {
        super(context);
        this.listener = listener;
    }

    public abstract void bindFromProfileContact(int callId, ProfileContact contact);

    /**
     * Where the call screen shows the running duration, or null when this view shows none.
     */
    public abstract TextView getCallDurationTextView();

    /**
     * Shows the parties of the call the extras name.
     */
    public abstract void setProfileInfo(Bundle args, View view);
}
