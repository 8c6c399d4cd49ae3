package com.valrivio.fuzeapp.util;

import com.valrivio.fuzeapp.communication.CommunicationStatus;
import com.valrivio.fuzeapp.network.NetworkInfoFacade;

/**
 * Network state as the call features see it.
 */
public class NetworkUtils {

  private NetworkUtils() {
  }

  /**
   * How calls can connect now: not at all without a network, over VoIP when this device may use
   * it on the current network, else only through the carrier.
   */
  public static CommunicationStatus getCallConnectionState() {
    NetworkInfoFacade network = NetworkInfoFacade.getInstance();
    if (!network.isNetworkConnected()) {
      return CommunicationStatus.NO_NETWORK;
    }
    return network.isAllowedToConnectToVoip() ? CommunicationStatus.VOIP : CommunicationStatus.CARRIER;
  }
}
