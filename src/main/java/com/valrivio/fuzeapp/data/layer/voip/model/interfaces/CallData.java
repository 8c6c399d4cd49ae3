package com.valrivio.fuzeapp.data.layer.voip.model.interfaces;

/**
 * A VoIP call as the app shows it.
 */
public interface CallData {
    /**
     * The engine's id of the call.
     */
    int getId();

    /**
     * The other party's number.
     */
    String getNumber();

    /**
     * The caller name the network sent, or empty.
     */
    String getCName();

    /**
     * The caller name when the network sent one, else the number.
     */
    String getNameOrNumber();

    boolean isConferenceCall();

    boolean isIncoming();

    /**
     * Whether the call is answered and under way (not ringing, held or ended).
     */
    boolean isConnected();

    /**
     * When the call was answered (ms), 0 while it was not.
     */
    long getConnectedTime();

    /**
     * Marks a call the user declined or hung up, as opposed to one the other party ended.
     */
    void setIsCancelledByUser(boolean cancelledByUser);
}
