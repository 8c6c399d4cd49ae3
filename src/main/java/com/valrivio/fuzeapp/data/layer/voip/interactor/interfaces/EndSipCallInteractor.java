/*
 * Builder for ending a call: set callId, then callback, which returns the Interactor to run; the
 * outcome arrives through Callback.
 */
package com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces;

import com.valrivio.fuzeapp.data.base.Interactor;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;

/**
 * Ends (or declines) a SIP call.
 */
public interface EndSipCallInteractor {

    interface Callback {
        void onEndCallSuccess(CallData callData);

        void onSipOperationFail();
    }

    EndSipCallInteractor callId(int callId);

    Interactor callback(Callback callback);
}
