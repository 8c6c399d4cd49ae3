package com.valrivio.fuzeapp.ui.calls.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.communication.sipstack.CallEventsHandler;
import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.sip.CallConnectedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.CallEndedEvent;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.statusreporting.OnBackgroundRingingNotification;
import com.valrivio.fuzeapp.ui.base.activities.AudioAwareActivity;
import com.valrivio.fuzeapp.ui.calls.views.profileview.ProfileViewInCallMonitor;
import com.valrivio.fuzeapp.util.CallUtil;
import com.squareup.otto.Subscribe;

/**
 * The call screen: while an incoming call rings, the slider to answer or decline it; then the
 * other party (for a supervisor's monitoring call, the monitored call's parties), the call's
 * status or duration, and hang-up. Closes when the call ends. Opened with
 * the CallScreen extras of CallUtil.invokeCallActivity, or by the ringing notification's
 * full-screen intent (which may ask to answer at once, OnBackgroundRingingNotification.ACCEPT_CALL).
 */
public class CallActivity extends AudioAwareActivity {

    private static final String INCOMING_TAG = "incoming";

    private int mCallId = Integer.MIN_VALUE;
    private View mInCallPanel;
    private TextView mNameView;
    private TextView mNumberView;
    private TextView mStatusView;
    private Chronometer mDurationView;

    @Override
    public boolean isAudioNeeded() {
        return true;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.call_activity);
        mInCallPanel = findViewById(R.id.call_in_call_panel);
        mNameView = findViewById(R.id.call_party_name);
        mNumberView = findViewById(R.id.call_party_number);
        mStatusView = findViewById(R.id.call_status);
        mDurationView = findViewById(R.id.call_duration);
        findViewById(R.id.call_hangup).setOnClickListener(v -> {
            CallData call = SipFacade.getActiveCallData(mCallId);
            if (call != null) {
                CallEventsHandler.endCall(call);
            }
        });
        BusProvider.getInstance().register(this);
        showCall(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showCall(intent);
    }

    @Override
    public void onMAMDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onMAMDestroy();
    }

    private void showCall(Intent intent) {
        mCallId = intent.getIntExtra(CallUtil.EXTRA_CALL_ID, Integer.MIN_VALUE);
        CallData call = SipFacade.getActiveCallData(mCallId);
        if (call == null) {
            finish();
            return;
        }
        if (intent.getBooleanExtra(OnBackgroundRingingNotification.ACCEPT_CALL, false)) {
            intent.removeExtra(OnBackgroundRingingNotification.ACCEPT_CALL);
            SipFacade.answerCall(mCallId);
        }
        CachedContactSummary contact = ContactsCacheManager.getInstance().getContactByKey(call.getNumber());
        boolean named = contact != null && !TextUtils.isEmpty(contact.getDisplayName());
        mNameView.setText(named ? contact.getDisplayName() : call.getNameOrNumber());
        mNumberView.setText(call.getNumber());
        // A supervisor's monitoring call shows the monitored call's parties instead.
        boolean monitoring = !TextUtils.isEmpty(intent.getStringExtra(CallUtil.EXTRA_MONITOR_CALL_ID));
        ViewGroup profile = findViewById(R.id.call_profile_container);
        profile.removeAllViews();
        if (monitoring) {
            ProfileViewInCallMonitor monitor = new ProfileViewInCallMonitor(this, null, intent.getExtras(), null);
            monitor.setProfileInfo(intent.getExtras(), monitor);
            profile.addView(monitor);
        }
        mNameView.setVisibility(monitoring ? View.GONE : View.VISIBLE);
        mNumberView.setVisibility(monitoring ? View.GONE : View.VISIBLE);
        refresh(call);
    }

    /**
     * The slider while an incoming call rings, else the call panel with the status ("Calling…")
     * or the running duration.
     */
    private void refresh(CallData call) {
        Fragment incoming = getSupportFragmentManager().findFragmentByTag(INCOMING_TAG);
        if (call.isIncoming() && !call.isConnected()) {
            mInCallPanel.setVisibility(View.GONE);
            if (incoming == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.call_incoming_container,
                                SliderIncomingCallFragment.newInstance(call.getId(), call.getNumber(), false), INCOMING_TAG)
                        .commitAllowingStateLoss();
            }
            return;
        }
        if (incoming != null) {
            getSupportFragmentManager().beginTransaction().remove(incoming).commitAllowingStateLoss();
        }
        mInCallPanel.setVisibility(View.VISIBLE);
        if (call.isConnected()) {
            mStatusView.setVisibility(View.GONE);
            mDurationView.setVisibility(View.VISIBLE);
            mDurationView.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - call.getConnectedTime()));
            mDurationView.start();
        } else {
            mStatusView.setText(R.string.call_status_calling);
            mStatusView.setVisibility(View.VISIBLE);
            mDurationView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onCallConnected(CallConnectedEvent event) {
        CallData call = SipFacade.getActiveCallData(event.getCallId());
        if (event.getCallId() == mCallId && call != null) {
            refresh(call);
        }
    }

    @Subscribe
    public void onCallEnded(CallEndedEvent event) {
        if (event.getCall().getId() == mCallId) {
            mDurationView.stop();
            finish();
        }
    }
}
