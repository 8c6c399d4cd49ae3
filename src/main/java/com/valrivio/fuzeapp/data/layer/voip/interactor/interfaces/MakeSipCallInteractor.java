package com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces;

import com.valrivio.fuzeapp.data.base.Interactor;

/**
 * Places a new SIP call.
 */
public interface MakeSipCallInteractor {

    interface Callback {
        void onCallDialled();

        void onSipOperationFail();
    }

    /** Digits sent once the call is answered (e.g. an extension). */
    MakeSipCallInteractor dtmfCodes(String dtmfCodes);

    MakeSipCallInteractor phoneNumberToCall(String phoneNumber);

    Interactor callback(Callback callback);
}
