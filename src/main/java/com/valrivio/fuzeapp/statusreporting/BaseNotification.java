/*
 * Wraps a notification builder with a fixed id and posts it, subject to the inherited shouldShow
 * check unless forced. Mandatory notifications get a silent builder with no importance; all others
 * get the chat builder. cancel removes the posted notification by id and also drops that id from
 * the dismiss fallback helper.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.statusreporting.helpers.DismissFallbackHelper;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;

public class BaseNotification extends NotificationsConditions
{
	private final androidx.core.app.NotificationCompat.Builder builder;
	private final Context context;
	private final int notificationId;

	public static final String NOTIFICATION_ID_TO_CLEAR_EXTRA_KEY = "notification.id.to.clear";

	BaseNotification(Context context, int notificationId)
	{
		this(context, notificationId, false);
	}

	BaseNotification(Context context, int notificationId, boolean isMandatory)
	{
		// The choice is made once at construction. Subclasses then configure this builder through
		// getBuilder.
		builder = isMandatory ?
						NotificationUtil.createSilentNotificationBuilder(NotificationManager.IMPORTANCE_NONE) :
						NotificationUtil.createChatNotificationBuilder();
		this.context = context;
		this.notificationId = notificationId;
	}

	public static void cancel(int id)
	{
		final NotificationManager notificationManager = (NotificationManager) FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);

		// The id is removed from the fallback helper as well as from the notification manager.
		DismissFallbackHelper.getInstance().remove(id);
	}

	final Context getContext()
	{
		return context;
	}

	final androidx.core.app.NotificationCompat.Builder getBuilder()
	{
		return builder;
	}

	final void setOngoing(boolean isOnGoing)
	{
		builder.setOngoing(isOnGoing);
	}

	public Notification getNotification()
	{
		return builder.build();
	}

	public void show()
	{
		show(false);
	}

	public final void show(boolean force)
	{
		// force skips the shouldShow check from NotificationsConditions. The no-argument show
		// passes false.
		if (force || shouldShow())
		{
			MAMNotificationManagement.notify((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE), notificationId, getNotification());
		}
	}
}
