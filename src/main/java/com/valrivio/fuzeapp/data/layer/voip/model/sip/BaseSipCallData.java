package com.valrivio.fuzeapp.data.layer.voip.model.sip;

import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;

/**
 * Common base of SIP calls: every active call the SIP layer reports is one of these.
 */
public abstract class BaseSipCallData implements CallData {

    /**
     * Text shown before the caller's name (e.g. the line or group the call came in on); "" for
     * none.
     */
    public abstract String getPrefix();
}
