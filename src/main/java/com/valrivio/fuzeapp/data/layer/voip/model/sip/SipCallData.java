package com.valrivio.fuzeapp.data.layer.voip.model.sip;

/**
 * A call of the SIP engine as SipFacade keeps it.
 */
public class SipCallData extends BaseSipCallData {
    private final String mNumber;
    private final boolean mConference;
    private volatile boolean mConnected;

    public SipCallData(String number, boolean conference) {
        mNumber = number;
        mConference = conference;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    @Override
    public String getNumber() {
        return mNumber;
    }

    /** The engine reports no caller name for the calls it places. */
    @Override
    public String getCName() {
        return "";
    }

    @Override
    public boolean isConferenceCall() {
        return mConference;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public String getPrefix() {
        return "";
    }
}
