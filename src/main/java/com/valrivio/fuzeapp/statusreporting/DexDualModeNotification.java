/*
 * Posts a fixed-id ongoing notification; tapping it sends a DUAL_MODE_KEY broadcast limited to
 * this app's package. It is built as mandatory, so it uses the silent builder. show always forces
 * posting past shouldShow. clear cancels it by the same NOTIFICATION_ID.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

public class DexDualModeNotification extends BaseNotification
{
	public static final String DUAL_MODE_KEY = "dual_mode";
	public static final int NOTIFICATION_ID = 98;

	private DexDualModeNotification(Context context)
	{
		super(context, NOTIFICATION_ID, true);

		getBuilder().setContentTitle(ResourceUtils.getString(R.string.notif_dual_mode_controller));
		getBuilder().setContentText(ResourceUtils.getString(R.string.notif_dual_mode_controller_subtitle));
		getBuilder().setContentIntent(createContentIntent());

		getBuilder().setSmallIcon(R.drawable.logo_white);
		// Ongoing, so the user can't swipe it away; clear() removes it.
		setOngoing(true);

	}

	public static void clear()
	{
		BaseNotification.cancel(NOTIFICATION_ID);
	}

	private PendingIntent createContentIntent()
	{
		Intent intent = new Intent(DUAL_MODE_KEY);
		// Restricting the intent to this package keeps the broadcast inside the app.
		intent.setPackage(getContext().getPackageName());
		// Tapping sends a broadcast with the DUAL_MODE_KEY action within this app.
		return MAMPendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	public static DexDualModeNotification with(Context context)
	{
		return new DexDualModeNotification(context);
	}

	@Override
	public void show()
	{
		super.show(true);
	}
}
