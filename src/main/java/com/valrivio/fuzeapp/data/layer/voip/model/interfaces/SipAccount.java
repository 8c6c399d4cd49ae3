package com.valrivio.fuzeapp.data.layer.voip.model.interfaces;

/**
 * The SIP account calls are made and received on (SipAccountConfig.SipAccount).
 */
public interface SipAccount {
}
