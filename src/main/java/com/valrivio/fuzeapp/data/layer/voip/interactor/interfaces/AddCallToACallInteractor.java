package com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces;

import com.valrivio.fuzeapp.data.base.Interactor;

/**
 * Dials a number into a conference with a call that is up.
 */
public interface AddCallToACallInteractor {

    interface Callback {
        /** videoCallId is Integer.MIN_VALUE when the new call has no video. */
        void onCallCreated(int videoCallId, int audioCallId);

        void onSipOperationFail();
    }

    AddCallToACallInteractor idCallToAddTo(int callId);

    AddCallToACallInteractor callToDial(String phoneNumber);

    Interactor callback(Callback callback);
}
