package com.valrivio.fuzeapp.controller;

import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Monitor mode of supervisors: the live calls of the users the signed-in user may monitor, as last
 * read from Synapse.
 */
public class MonitorModeManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(MonitorModeManager.class);

    private List<Calls> mCalls = new ArrayList<>();

    /**
     * Reads the monitored calls again; failures keep the calls known before.
     */
    public void fetch() {
        NetworkManager.getInstance().getSynapseService().getCalls(NGChatUtil.getNGUserEntityIdWithoutPrefix(),
                new Callback<FuzeResponse<List<Calls>>>() {
                    @Override
                    public void onResponse(Call<FuzeResponse<List<Calls>>> call, Response<FuzeResponse<List<Calls>>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            synchronized (MonitorModeManager.this) {
                                mCalls = new ArrayList<>(response.body().getData());
                            }
                        } else {
                            logger.warn(logTag, "Monitored calls not read: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<FuzeResponse<List<Calls>>> call, Throwable t) {
                        logger.warn(logTag, "Monitored calls not read: " + t.getMessage());
                    }
                });
    }

    /**
     * The monitored call with that id, or null when the calls last read have none.
     */
    public synchronized Calls getCallByCallMonitorId(String callMonitorId) {
        for (Calls call : mCalls) {
            if (call.getAttributes() != null && callMonitorId != null && callMonitorId.equals(call.getAttributes().getId())) {
                return call;
            }
        }
        return null;
    }
}
