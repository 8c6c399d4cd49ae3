/*
 * Answers connectivity questions from the system ConnectivityManager and decides whether VoIP may
 * connect. Each instance looks up the ConnectivityManager once in its constructor. getInstance
 * builds a new instance on every call, so nothing is cached between callers.
 * isAllowedToConnectToVoip combines the active-device setting, the VoIP network settings, live
 * connectivity and whether a call is already connected.
 */
package com.valrivio.fuzeapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;

public class NetworkInfoFacade implements NetworkInfoInterface
{
	private static final LogUtils log = LogUtils.getInstance();

	private final ConnectivityManager connectivityManager;

	public static NetworkInfoFacade getInstance()
	{
		return new NetworkInfoFacade();
	}

	public NetworkInfoFacade()
	{
		connectivityManager = (ConnectivityManager) FuzeApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public boolean isAirplaneModeOn()
	{
		// Reads the global airplane flag. A missing setting defaults to 0, which means off.
		return Settings.Global.getInt(FuzeApplication.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	@Override
	public final boolean isAllowedToConnectToVoip()
	{
		final SettingManager settingManager = SettingManager.getInstance();
		final boolean callOnGoing;
		boolean isDeviceSipActive;
		boolean isAllowedOnClearCaller;
		boolean isAllowedOnCarrier, isAllowedOnWifi;
		// Stays false unless every gate passes in order: active device, VoIP enabled, then a
		// connection.
		boolean isAllowed;

		isDeviceSipActive = settingManager.getGlobalSettings().isActiveDeviceForCalls();

		isAllowed = false;
		if (isDeviceSipActive)
		{
			NetworkSettingsFacade network = new NetworkSettingsFacade();

			isAllowedOnClearCaller = network.isVoipEnabled();

			if (isAllowedOnClearCaller)
			{
				if (isConnected())
				{
					// Carrier use needs the carrier option and no Wi-Fi. While Wi-Fi is connected,
					// only isAllowedOnWifi can grant access.
					isAllowedOnCarrier = network.isVoipOnCarrier() && isWifiConnection() == false;
					isAllowedOnWifi = isWifiConnection();

					// An already connected call keeps VoIP allowed even when neither network rule
					// matches, for example when the carrier option is off and the device is on
					// mobile data.
					callOnGoing = SipFacade.hasAtLeastOneConnectedCall();

					isAllowed = isAllowedOnCarrier || isAllowedOnWifi || callOnGoing;
					log.info("NetworkInfoFacade", "isAllowedToConnectToVoip isAllowedOnCarrier = " + isAllowedOnCarrier + ", isAllowedOnWifi = " + isAllowedOnWifi
							+ ", isCallOnGoing = " + callOnGoing);
				}
				else
				{
					log.info("NetworkInfoFacade", "isAllowedToConnectToVoip isConnected = false");
				}
			}
			else
			{
				log.info("NetworkInfoFacade", "isAllowedToConnectToVoip isVoipEnabled = false");
			}
		}
		else
		{
			log.info("NetworkInfoFacade", "isAllowedToConnectToVoip isDeviceSipActive = false");
		}
		return isAllowed;
	}

	@Override
	public final boolean isConnected()
	{
		boolean isConnected = false;
		if (connectivityManager != null)
		{
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Also counts a network that is still connecting. isNetworkConnected instead requires
			// the active network to be both connected and available.
			isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
		}
		return isConnected;
	}

	@Override
	public final boolean isMobileConnection()
	{
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
	}

	@Override
	public final boolean isNetworkConnected()
	{
		boolean networkIsConnected = connectivityManager.getActiveNetworkInfo() != null
						&& connectivityManager.getActiveNetworkInfo().isConnected()
						&& connectivityManager.getActiveNetworkInfo().isAvailable();

		final boolean networkConnected;
		if (isAirplaneModeOn())
		{   // In airplane mode, only a WiFi connection counts.
			// Example: airplane mode on with only mobile active gives false, because Wi-Fi isn't
			// connected. Airplane mode on with Wi-Fi connected and the active network connected
			// and available gives true.
			networkConnected = isWifiConnection() && networkIsConnected;
		}
		else
		{
			networkConnected = networkIsConnected;
			log.info("NetworkInfoFacade", "isNetworkConnected = " + networkConnected);
		}

		return networkConnected;
	}

	@Override
	public final boolean isWifiConnection()
	{
		if (connectivityManager == null)
		{
			return false;
		}

		// Reports the Wi-Fi network's own state rather than the type of the active network.
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo != null ? networkInfo.isConnected() : false;
	}
}
