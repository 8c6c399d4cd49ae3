/*
 * Manages a single upload-progress notification under a fixed id, so each new instance or update
 * replaces the one already shown. The constructor posts it at once with an indeterminate progress
 * bar. setCanceled() or setComplete() later turn it into a dismissible finished state and post it
 * again. The static cancel() removes it no matter which instance posted it.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;

/**
 * A generic but singular notification handler for file uploading notifications.
 */
public class UploadingNotification
{
	/** singleton notification ID */
	private static final int NOTIFICATION_ID = 9826;
	
	private final NotificationCompat.Builder builder;
	private int fileCount;
	private int uploadedCount;
	
	/**
	 * Deletes the singular uploading notification.
	 */
	public static void cancel()
	{
		NotificationManager nm = (NotificationManager)FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}
	
	/**
	 * Notification describing the progress of file uploads.
	 */
	public UploadingNotification(String shareString, int fileCount, int uploadedCount)
	{
		this.fileCount = fileCount;
		this.uploadedCount = uploadedCount;
		
		builder = NotificationUtil.createSilentNotificationBuilder(Notification.PRIORITY_DEFAULT);
		
		// With exactly one file a plain uploading text is shown; otherwise the text is formatted
		// with the uploaded and total counts, for example 2 and 5.
		String uploadString = fileCount == 1 
				? ResourceUtils.getString(R.string.upload_notif_uploading)
				: StringUtils.getFormattedStringApplayer(R.string.upload_notif_progress, uploadedCount, fileCount);

		builder.setContentText(uploadString)
			.setContentTitle(shareString)
			.setContentIntent(null)
			.setSmallIcon(android.R.drawable.stat_sys_upload)
			.setProgress(100, 0, true)
			.setOngoing(true);
		
		MAMNotificationManagement.notify((NotificationManager) FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE), NOTIFICATION_ID, builder.build());
	}
	
	public void setCanceled()
	{
		// Progress (0, 0, false) hides the bar, and turning ongoing off lets the user swipe the
		// notification away.
		builder.setOngoing(false)
				.setSmallIcon(android.R.drawable.stat_sys_upload_done)
				.setProgress(0, 0, false)
				.setContentText(ResourceUtils.getString(R.string.chat_call_canceled));
		if (fileCount > 1)
			builder.setContentTitle(StringUtils.getFormattedStringApplayer(R.string.upload_notif_files, fileCount));
		show();
	}
	
	public void setComplete(int failureCount)
	{
		// Zero failures picks the plain complete text; otherwise failureCount, for example 3, is
		// formatted into the failure message.
		String notificationString = (failureCount == 0)
				? ResourceUtils.getString(R.string.upload_notif_complete)
				: StringUtils.getFormattedStringApplayer(R.string.upload_notif_complete_failures, failureCount);
		builder.setOngoing(false)
				.setSmallIcon(android.R.drawable.stat_sys_upload_done)
				.setProgress(0, 0, false)
				.setContentText(notificationString);
		if (fileCount > 1)
			builder.setContentTitle(StringUtils.getFormattedStringApplayer(R.string.upload_notif_files, fileCount));
		show();
	}
	
	public void show()
	{
		// Posting again under NOTIFICATION_ID updates the existing notification in place instead
		// of adding a second one.
		MAMNotificationManagement.notify((NotificationManager) FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE), NOTIFICATION_ID, builder.build());
	}
	
}
