/*
 * Builds the notification saying that calls and meetings were interrupted; tapping it brings
 * MainActivity to the front. The same id, 8, is used to post it, to cancel it and in the content
 * intent.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.content.Context;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.util.IntentUtils;

public class FireCallMeetingInterruptedNotification extends BaseNotification
{
	FireCallMeetingInterruptedNotification(Context context)
	{
		super(context, 8);

		getBuilder().setContentTitle(context.getString(R.string.mobileapp_name));
		getBuilder().setContentText(context.getString(R.string.lkid_calls_meetings_interrupted_message));
		getBuilder().setContentIntent(IntentUtils.bringActivityToTheFront(context, MainActivity.class, 8));
	}

	public static void cancel()
	{
		BaseNotification.cancel(8);
	}

	public static FireCallMeetingInterruptedNotification with(Context context)
	{
		return new FireCallMeetingInterruptedNotification(context);
	}
}
