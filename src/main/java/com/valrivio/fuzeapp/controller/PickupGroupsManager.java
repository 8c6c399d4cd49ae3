package com.valrivio.fuzeapp.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.PickupGroupCallEnds;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.medusa.MedusaEvent;
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupAnswerRequestBody;
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupAnswerResponse;
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupEvent;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.statusreporting.CallAnsweredElsewhereNotification;
import com.valrivio.fuzeapp.statusreporting.PickupGroupCallNotification;
import com.valrivio.fuzeapp.ui.calls.views.PickupGroupRetryDialog;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pickup groups of a user who picks up group calls (the account option and the user's setting):
 * the calls ringing the user's groups come on the event stream (paths "pickupGroups/..."); a
 * ringing call shows its notification, one a colleague answered shows as answered elsewhere. An
 * answer asks Synapse to put the call through to this device; when that fails the user may try
 * again once, then report the problem.
 */
public class PickupGroupsManager extends MAMBroadcastReceiver implements FuzeMedusaManager.EventListener {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(PickupGroupsManager.class);

    private final Context mContext;
    /** The calls that rang the user's groups and did not end, by call id. */
    private final Map<String, PickupGroupEvent> mRinging = new HashMap<>();
    /** The calls this user answered, or failed to answer once. */
    private final Set<String> mAnswered = new HashSet<>();
    private final Set<String> mFailed = new HashSet<>();

    public PickupGroupsManager(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter(PickupGroupCallNotification.ANSWER_KEY);
        filter.addAction(PickupGroupCallNotification.DECLINE_KEY);
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onEvent(MedusaEvent medusaEvent) {
        MedusaEvent.Event event = medusaEvent.getEvent();
        if (event == null || event.getPath() == null || !event.getPath().startsWith("pickupGroups/")
                || !UserCapabilities.isPickupGroupEnabledByUserAndFF()) {
            return;
        }
        PickupGroupEvent call = FuzeGsonUtil.getInstance().fromJson(event.getContent(), PickupGroupEvent.class);
        switch (call.getStatus()) {
            case RINGING:
                mRinging.put(call.getCallId(), call);
                PickupGroupCallNotification.with(mContext, call).show();
                break;
            case ANSWERED:
                // Kept until it ends: a tap on the ringing notification may still come.
                if (!mAnswered.contains(call.getCallId())) {
                    CallAnsweredElsewhereNotification.with(call).execute();
                }
                break;
            case ENDED:
                mRinging.remove(call.getCallId());
                PickupGroupCallNotification.clear();
                CallAnsweredElsewhereNotification.clear();
                BusProvider.getInstance().post(new PickupGroupCallEnds(call));
                break;
        }
    }

    @Override
    public void onMAMReceive(Context context, Intent intent) {
        PickupGroupEvent call = mRinging.get(intent.getStringExtra(PickupGroupCallNotification.INTENT_CALL_ID));
        PickupGroupCallNotification.clear();
        if (call != null && PickupGroupCallNotification.ANSWER_KEY.equals(intent.getAction())) {
            answer(call);
        }
    }

    /**
     * Asks Synapse to put the group call through to this device, where it then rings.
     */
    public void answer(PickupGroupEvent call) {
        mAnswered.add(call.getCallId());
        String deviceId = SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId();
        NetworkManager.getInstance().getSynapseService().answerPickupGroupCall(call.getCallId(), call.getGroupId(),
                new PickupGroupAnswerRequestBody(deviceId), new Callback<FuzeResponse<PickupGroupAnswerResponse>>() {
                    @Override
                    public void onResponse(Call<FuzeResponse<PickupGroupAnswerResponse>> request,
                            Response<FuzeResponse<PickupGroupAnswerResponse>> response) {
                        if (!response.isSuccessful()) {
                            onAnswerFailed(call, "refused " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<FuzeResponse<PickupGroupAnswerResponse>> request, Throwable t) {
                        onAnswerFailed(call, t.getMessage());
                    }
                });
    }

    private void onAnswerFailed(PickupGroupEvent call, String why) {
        logger.warn(logTag, "Pickup of call " + call.getCallId() + " failed: " + why);
        ExecuteUtils.execInMainThread(() -> {
            if (mFailed.add(call.getCallId())) {
                PickupGroupRetryDialog.INSTANCE.tryAgain(call, null);
            } else {
                PickupGroupRetryDialog.INSTANCE.reportAProblem(call, null, () -> Unit.INSTANCE);
            }
        });
    }
}
