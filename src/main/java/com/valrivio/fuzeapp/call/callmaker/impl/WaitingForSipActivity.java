/*
 * Shows a waiting screen that ends itself in one of two ways: a SIP capability change event from
 * the bus, or a finish task posted to the main looper with a 3-second delay. onMAMDestroy undoes
 * both hooks.
 */
package com.valrivio.fuzeapp.call.callmaker.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.intune.mam.client.app.MAMActivity;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.sip.SipCapabilityChangedEvent;
import com.squareup.otto.Subscribe;

/**
 * Shown while SIPCallMaker waits for the SIP account to register; closes when the registration
 * changes or after the same 3 s the call maker waits.
 */
public class WaitingForSipActivity extends MAMActivity {
    private static final long TIMEOUT_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find the exact task that was posted.
     */
    private final Runnable finishTask = this::finish;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // A touch outside the window does not end the wait early.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.waiting_for_sip_activity);
        BusProvider.getInstance().register(this);
        handler.postDelayed(finishTask, TIMEOUT_MILLIS);
    }

    @Subscribe
    public void onSipCapabilityChanged(SipCapabilityChangedEvent event) {
        finish();
    }

    @Override
    public void onMAMDestroy() {
        // Cancelling the pending finish and unregistering here keep a destroyed activity from
        // getting bus events or a second finish call.
        handler.removeCallbacks(finishTask);
        BusProvider.getInstance().unregister(this);
        super.onMAMDestroy();
    }
}
