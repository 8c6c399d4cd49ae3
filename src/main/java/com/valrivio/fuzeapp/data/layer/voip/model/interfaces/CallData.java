package com.valrivio.fuzeapp.data.layer.voip.model.interfaces;

/**
 * A VoIP call as the app shows it.
 */
public interface CallData {
    /**
     * The other party's number.
     */
    String getNumber();

    /**
     * The caller name the network sent, or empty.
     */
    String getCName();

    boolean isConferenceCall();

    /**
     * Whether the call is answered and under way (not ringing, held or ended).
     */
    boolean isConnected();
}
