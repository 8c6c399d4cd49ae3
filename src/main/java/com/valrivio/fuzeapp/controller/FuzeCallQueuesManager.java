package com.valrivio.fuzeapp.controller;

import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.CCQueueUpdatedEvent;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Call queues (contact center) of the signed-in user: the queue actions a supervisor takes on Synapse. */
public class FuzeCallQueuesManager {

    public static final LogUtils LOGGER = LogUtils.getInstance();
    public static final String TAG = LogUtils.makeLogTag(FuzeCallQueuesManager.class);

    /**
     * Signs an agent's peer in to the queue. With reload, a {@link CCQueueUpdatedEvent} follows once
     * Synapse has taken the sign-in, so the screens showing the queue read it again.
     */
    public void login(CallQueue queue, String peerName, boolean reload) {
        final String queueName = queue.getAttributes().getQueueName();
        NetworkManager.getInstance().getSynapseService().login(queueName, peerName, new Callback<FuzeResponse<Object>>() {
            @Override
            public void onResponse(Call<FuzeResponse<Object>> call, Response<FuzeResponse<Object>> response) {
                if (!response.isSuccessful()) {
                    LOGGER.error(TAG, "queue login refused: " + response.code());
                } else if (reload) {
                    BusProvider.getInstance().post(new CCQueueUpdatedEvent(queueName));
                }
            }

            @Override
            public void onFailure(Call<FuzeResponse<Object>> call, Throwable t) {
                LOGGER.error(TAG, "queue login failed", t);
            }
        });
    }
}
