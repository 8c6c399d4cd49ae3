package com.valrivio.fuzeapp.call.callmaker;

/**
 * One way of placing a call (SIP, gateway, carrier dialer). MakeCall tries them in order.
 */
public interface CallMakerInterface {

    /**
     * @return true when the call was placed or handed on; false leaves the reason in getError()
     */
    boolean execute();

    CallMakerError getError();
}
