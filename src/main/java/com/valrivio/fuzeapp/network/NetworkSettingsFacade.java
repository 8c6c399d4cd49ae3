package com.valrivio.fuzeapp.network;

import com.valrivio.fuzeapp.data.preference.GlobalSettings;

/**
 * The user's settings on which networks VoIP may use.
 */
public class NetworkSettingsFacade
{
	public boolean isVoipEnabled()
	{
		return GlobalSettings.getInstance().isVoipEnabled();
	}

	public boolean isVoipOnCarrier()
	{
		return GlobalSettings.getInstance().isVoipOnCarrier();
	}
}
