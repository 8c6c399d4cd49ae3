/*
 * Watches connectivity broadcasts and turns each real change in network state into a connect or
 * disconnect call on the app's connection manager, plus a bus event. enableNetworkReceiver enables
 * the receiver component and registers one shared instance for CONNECTIVITY_ACTION.
 * disableNetworkReceiver disables the component and unregisters that instance. Each connectivity
 * or boot broadcast runs checkNetworkState, which compares a fresh reading against the last-seen
 * flags. All of that state is static, so every instance of the receiver shares the same last-seen
 * values.
 */
package com.valrivio.fuzeapp.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.communication.connection.FuzeConnectionManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.NetworkChangeEvent;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzemeeting.applayer.NetworkMonitor;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;

/**
 * Listener notified on network connectivity changes.
 */
public final class NetworkConnectionStateListener extends MAMBroadcastReceiver
{
	private static final LogUtils log = LogUtils.getInstance();
	private static final String logTag = LogUtils.makeLogTag(NetworkConnectionStateListener.class.getSimpleName());
	/**
	 * Last observed overall, Wi-Fi and mobile flags. Each fresh reading is compared against them,
	 * so only a change triggers a connect or disconnect.
	 */
	private static boolean connected = false;

	private static boolean mobileConnected = false;
	private static boolean wifiConnected = false;
	/**
	 * Stays true until the first check runs, so the first broadcast always acts even when the
	 * reading matches the false defaults.
	 */
	private static boolean firstCheck = true;

	private static void onConnected()
	{
		log.info(logTag, "Connected to a network");
		FuzeConnectionManager.getInstance().connect();
	}

	private static void onDisconnected()
	{
		log.info(logTag, "Disconnected from all networks");
		FuzeConnectionManager.getInstance().disconnect();
	}

	private static void checkNetworkState()
	{
		NetworkInfoInterface networkInfo = new NetworkInfoFacade();

		// Example: connected stays true but Wi-Fi goes from true to false as mobile takes over.
		// The Wi-Fi and mobile comparisons still differ, so connect() is called again and a
		// NetworkChangeEvent is posted.
		if (firstCheck || networkInfo.isConnected() != connected || networkInfo.isWifiConnection() != wifiConnected || networkInfo.isMobileConnection() != mobileConnected)
		{
			log.info(logTag, "Network change Connected? " + networkInfo.isConnected() + " Wifi:" + networkInfo.isWifiConnection() + " Mobile:" + networkInfo.isMobileConnection());

			//On the first check, force sending the next event.
			if (firstCheck)
			{
				NetworkMonitor.forceSendNextEvent();
			}

			firstCheck = false;
			connected = networkInfo.isConnected();
			wifiConnected = networkInfo.isWifiConnection();
			mobileConnected = networkInfo.isMobileConnection();
			if (networkInfo.isConnected())
			{
				onConnected();
			}
			else
			{
				onDisconnected();
			}
			BusProvider.getInstance().post(new NetworkChangeEvent());
		}
		// Runs on every check, changed or not, so the monitor gets the stored flags on each
		// broadcast.
		NetworkMonitor.onConnectivityChanged(connected, mobileConnected);
	}

	/**
	 * Instance created once and reused across enable calls, so unregisterReceiver is given the
	 * same object that was registered.
	 */
	private static NetworkConnectionStateListener receiver;

	/**
	 * Disables the receiver component and unregisters the registered receiver.
	 */
	public static void disableNetworkReceiver()
	{
		Context context = FuzeApplication.getContext();
		MAMPackageManagement.setComponentEnabledSetting(context.getPackageManager(), new ComponentName(context, NetworkConnectionStateListener.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		if (receiver != null)
		{
			try
			{
				context.unregisterReceiver(receiver);
			}
			catch (Exception e)
			{
				//unregisterReceiver throws if the receiver is not registered.
			}
		}
	}

	/**
	 * Enables the receiver component and registers the receiver for connectivity changes.
	 */
	public static void enableNetworkReceiver()
	{
		Context context = FuzeApplication.getContext();
		ComponentName component = new ComponentName(context, NetworkConnectionStateListener.class);
		PackageManager packageManager = context.getPackageManager();

		// The enabled setting is written only when it differs from the current value.
		if (MAMPackageManagement.getComponentEnabledSetting(packageManager, component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
		{
			MAMPackageManagement.setComponentEnabledSetting(packageManager, component,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}

		if (receiver == null)
		{
			receiver = new NetworkConnectionStateListener();
		}

		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		context.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onMAMReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Any other action is ignored. The runtime filter registered in enableNetworkReceiver
		// delivers only CONNECTIVITY_ACTION.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
		{
			checkNetworkState();
		}
	}
}
