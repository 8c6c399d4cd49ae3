/*
 * Holds one SIP engine call: its id, number, caller name, direction, conference flag and
 * monitored-call id are fixed when it is built, and two volatile fields change afterwards.
 * SipFacade builds one when a call rings or comes in, and stores the connected time when the
 * engine reports the call answered. The connected state is read from that time.
 */
package com.valrivio.fuzeapp.data.layer.voip.model.sip;

import android.text.TextUtils;

/**
 * A call of the SIP engine as SipFacade keeps it.
 */
public class SipCallData extends BaseSipCallData {
    private final int mId;
    private final String mNumber;
    private final boolean mConference;
    private final boolean mIncoming;
    private final String mCName;
    private final String mMonitorCallId;
    /**
     * Zero until setConnectedTime runs; isConnected treats any positive value as answered.
     */
    private volatile long mConnectedTime;
    /**
     * Only set through setIsCancelledByUser; it starts false.
     */
    private volatile boolean mCancelledByUser;

    /**
     * @param cName the caller name the network sent ("" for none)
     * @param monitorCallId for a supervisor's monitoring call, the monitored call's id, else null
     */
    public SipCallData(int id, String number, boolean conference, boolean incoming, String cName, String monitorCallId) {
        mId = id;
        mNumber = number;
        mConference = conference;
        mIncoming = incoming;
        // Null is stored as "", so getCName never returns null.
        mCName = cName != null ? cName : "";
        mMonitorCallId = monitorCallId;
    }

    public void setConnectedTime(long connectedTime) {
        mConnectedTime = connectedTime;
    }

    public String getMonitorCallId() {
        return mMonitorCallId;
    }

    public boolean isCancelledByUser() {
        return mCancelledByUser;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getNumber() {
        return mNumber;
    }

    @Override
    public String getCName() {
        return mCName;
    }

    @Override
    public String getNameOrNumber() {
        // Falls back to the number when the caller name is empty; e.g. cName "" and number
        // "5550100" give "5550100".
        return TextUtils.isEmpty(mCName) ? mNumber : mCName;
    }

    @Override
    public boolean isConferenceCall() {
        return mConference;
    }

    @Override
    public boolean isIncoming() {
        return mIncoming;
    }

    @Override
    public boolean isConnected() {
        // Derived from the time alone: a stored time of 0 reads as not connected.
        return mConnectedTime > 0;
    }

    @Override
    public long getConnectedTime() {
        return mConnectedTime;
    }

    @Override
    public void setIsCancelledByUser(boolean cancelledByUser) {
        mCancelledByUser = cancelledByUser;
    }

    @Override
    public String getPrefix() {
        // Always empty, so no text is shown before this call's name.
        return "";
    }
}
