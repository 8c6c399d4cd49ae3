package com.valrivio.fuzeapp.network;

/**
 * The network state the app acts on.
 */
public interface NetworkInfoInterface
{
	boolean isAirplaneModeOn();

	boolean isAllowedToConnectToVoip();

	boolean isConnected();

	boolean isMobileConnection();

	boolean isNetworkConnected();

	boolean isWifiConnection();
}
