/*
 * Builds three interactors, each wrapping one SipFacade call: dialling a number with DTMF codes,
 * adding a dialled number to an existing call, and ending a call. A caller gets one from a static
 * create method, fills its inputs and Callback through the chained setters, then its run method
 * calls SipFacade once and reports either success or onSipOperationFail to the callback. All
 * setters must be called before run, because run uses the callback without a null check and the
 * fields otherwise keep their defaults (0 or null).
 */
package com.valrivio.fuzeapp.communication.sipstack.factories;

import com.valrivio.fuzeapp.data.base.Interactor;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces.AddCallToACallInteractor;
import com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces.EndSipCallInteractor;
import com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces.MakeSipCallInteractor;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;

/**
 * Creates the SIP operations; each one runs through SipFacade when posted.
 */
public final class VoipInteractorFactory {

    private VoipInteractorFactory() {
    }

    public static MakeSipCallInteractor createMakeSipCallInteractor() {
        return new MakeCall();
    }

    public static AddCallToACallInteractor createAddCallToACallInteractor() {
        return new AddCall();
    }

    public static EndSipCallInteractor createEndSipCallInteractor() {
        return new EndCall();
    }

    private static final class EndCall extends Interactor implements EndSipCallInteractor {
        /**
         * Stays 0 unless callId is set before run.
         */
        private int mCallId;
        private Callback mCallback;

        @Override
        public EndSipCallInteractor callId(int callId) {
            mCallId = callId;
            return this;
        }

        @Override
        public Interactor callback(Callback callback) {
            mCallback = callback;
            return this;
        }

        @Override
        public void run() {
            // Read before endCall so the success report can carry the call's data; an unknown id
            // gives null.
            CallData call = SipFacade.getActiveCallData(mCallId);
            // Short-circuits: with no data for the id, endCall is never tried and the failure
            // callback runs; a false from endCall also fails.
            if (call == null || !SipFacade.endCall(mCallId)) {
                mCallback.onSipOperationFail();
            } else {
                mCallback.onEndCallSuccess(call);
            }
        }
    }

    private static final class MakeCall extends Interactor implements MakeSipCallInteractor {
        private String mNumber;
        private String mDtmfCodes;
        private Callback mCallback;

        @Override
        public MakeSipCallInteractor dtmfCodes(String dtmfCodes) {
            mDtmfCodes = dtmfCodes;
            return this;
        }

        @Override
        public MakeSipCallInteractor phoneNumberToCall(String phoneNumber) {
            mNumber = phoneNumber;
            return this;
        }

        @Override
        public Interactor callback(Callback callback) {
            mCallback = callback;
            return this;
        }

        @Override
        public void run() {
            // A negative result is failure and 0 or more counts as dialled, so -1 goes to
            // onSipOperationFail.
            if (SipFacade.makeCall(mNumber, mDtmfCodes) < 0) {
                mCallback.onSipOperationFail();
            } else {
                mCallback.onCallDialled();
            }
        }
    }

    private static final class AddCall extends Interactor implements AddCallToACallInteractor {
        private int mCallId;
        private String mNumber;
        private Callback mCallback;

        @Override
        public AddCallToACallInteractor idCallToAddTo(int callId) {
            mCallId = callId;
            return this;
        }

        @Override
        public AddCallToACallInteractor callToDial(String phoneNumber) {
            mNumber = phoneNumber;
            return this;
        }

        @Override
        public Interactor callback(Callback callback) {
            mCallback = callback;
            return this;
        }

        @Override
        public void run() {
            // A negative id means failure; any other id is passed on as the second argument of
            // onCallCreated, with Integer.MIN_VALUE fixed as the first.
            int audioCallId = SipFacade.addCall(mCallId, mNumber);
            if (audioCallId < 0) {
                mCallback.onSipOperationFail();
            } else {
                mCallback.onCallCreated(Integer.MIN_VALUE, audioCallId);
            }
        }
    }
}
