package com.valrivio.fuzeapp.ui.calls.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.communication.sipstack.CallEventsHandler;
import com.valrivio.fuzeapp.contacts.ContactsCacheManager;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;

/**
 * Base of the incoming-call screens: shows who calls and answers or declines the call given in
 * its arguments. Answering turns the call screen into the in-call view (on the call's connected
 * event); declining ends the call.
 */
public abstract class IncomingCallFragment extends Fragment {

    public static final LogUtils LOGGER = LogUtils.getInstance();
    private static final String LOG_TAG = LogUtils.makeLogTag(IncomingCallFragment.class);
    private static final String ARG_CALL_ID = "incoming.call.id";
    private static final String ARG_PHONE_NUMBER = "incoming.call.phone.number";
    private static final String ARG_VIDEO = "incoming.call.video";

    public static Bundle createArguments(int callId, String callPhoneNumber, boolean isVideoCall) {
        Bundle args = new Bundle();
        args.putInt(ARG_CALL_ID, callId);
        args.putString(ARG_PHONE_NUMBER, callPhoneNumber);
        args.putBoolean(ARG_VIDEO, isVideoCall);
        return args;
    }

    protected int getCallId() {
        return requireArguments().getInt(ARG_CALL_ID, Integer.MIN_VALUE);
    }

    /**
     * Shows the caller: the contact's name when the number is a known contact, else the name the
     * network sent or the number.
     */
    protected void initViews(View view) {
        String number = requireArguments().getString(ARG_PHONE_NUMBER);
        CallData call = SipFacade.getActiveCallData(getCallId());
        CachedContactSummary contact = ContactsCacheManager.getInstance().getContactByKey(number);
        String name = contact != null && !TextUtils.isEmpty(contact.getDisplayName()) ? contact.getDisplayName()
                : call != null ? call.getNameOrNumber() : number;
        ((TextView) view.findViewById(R.id.incoming_call_name)).setText(name);
        ((TextView) view.findViewById(R.id.incoming_call_number)).setText(number);
    }

    protected void acceptCall() {
        LOGGER.info(LOG_TAG, "Answering call " + getCallId());
        if (!SipFacade.answerCall(getCallId()) && getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void hangupCall() {
        LOGGER.info(LOG_TAG, "Declining call " + getCallId());
        CallData call = SipFacade.getActiveCallData(getCallId());
        if (call != null) {
            CallEventsHandler.endCall(call);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
