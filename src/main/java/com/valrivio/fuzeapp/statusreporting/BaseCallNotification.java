/*
 * Builds and posts the ongoing-call notification for one SIP call, and refreshes its title and
 * large icon as contact details arrive. Caller text comes from the active call data, looked up by
 * callId on every call. It falls back from the cached contact name to the caller name and number.
 * The update methods set a placeholder icon and a title on the shared builder, then load the
 * avatar asynchronously. When the load succeeds or fails, they repost under the same notification
 * id. execute posts whatever the builder holds at that moment.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;
import com.valrivio.fuzeapp.data.layer.voip.model.sip.BaseSipCallData;
import com.valrivio.fuzeapp.data.util.PhoneUtils;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

import com.valrivio.fuzeapp.contacts.ContactsCacheManager;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Base Call Notification
 *
 */
@SuppressWarnings("Convert2Diamond")
public class BaseCallNotification
{
	protected final Context context;
	/**
	 * Shared by execute and both update paths. Changes to it appear only at the next notify.
	 */
	protected androidx.core.app.NotificationCompat.Builder normalNotificationBuilder;

	private ImageLoader imageLoader;
	public final static String OPEN_KEY = "open_call";

	/**
	 * Used for every notify of this notification, so a repost replaces the earlier one instead of
	 * adding a second.
	 */
	private int notificationId;
	/**
	 * SIP call id passed to getActiveCallData on each lookup. When that returns null, the text
	 * helpers return empty strings or fall back.
	 */
	private int callId;

	/*package*/ BaseCallNotification(int notificationId, int callId)
	{
		this.context = FuzeApplication.getContext();
		this.notificationId = notificationId;
		this.imageLoader = new ImageLoader(context);
		normalNotificationBuilder = NotificationUtil.createSilentNotificationBuilder(NotificationManager.IMPORTANCE_DEFAULT);
		this.callId = callId;
	}

	/*package*/ static int getNotificationId(BaseCallNotification notification)
	{
		return notification.notificationId;
	}

	/*package*/ String getCallerDisplayName()
	{
		CallData call = SipFacade.getActiveCallData(callId);

		String callPrefix = "";
		if (call != null)
		{
			// The cast expects the active call data to be a BaseSipCallData. The prefix is
			// prepended only to a contact name, never to the number fallback.
			BaseSipCallData baseCall = (BaseSipCallData) call;
			callPrefix = baseCall.getPrefix();
		}

		// The cache is keyed by the raw call number, which is "" when there is no active call
		// data.
		final CachedContactSummary contact = ContactsCacheManager.getInstance().getContactByKey(getCallNumber());

		final String displayName;

		// Example: prefix "P" with contact name "Ann" gives "PAnn". With no contact name,
		// getPhoneNumberDisplay is used without the prefix.
		if (contact != null && TextUtils.isEmpty(contact.getDisplayName()) == false)
		{
			displayName = callPrefix + contact.getDisplayName();
		}
		else
		{
			displayName = getPhoneNumberDisplay();
		}

		return displayName;
	}

	/*package*/ String getCallNumber()
	{
		final CallData call = SipFacade.getActiveCallData(callId);

		final String callNum = (call != null ? call.getNumber() : "");

		return callNum;
	}

	public void execute()
	{
		MAMNotificationManagement.notify((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE), notificationId, normalNotificationBuilder.build());
	}

	protected PendingIntent getOpenPendingIntent()
	{
		Intent intentOpen = new Intent(OPEN_KEY);
		return MAMPendingIntent.getBroadcast(context, 0, intentOpen, 0);
	}

	/*package*/ String getPhoneNumberDisplay()
	{
		final CallData call = SipFacade.getActiveCallData(callId);

		if (call != null)
		{
			final String phoneNumber;
			final String number = call.getNumber();

			// Empty or private numbers are replaced by the text from getPrivateNumberText.
			if (TextUtils.isEmpty(number) || PhoneUtils.isPrivateNumber(number))
			{
				phoneNumber = PhoneUtils.getPrivateNumberText(number);
			}
			else
			{
				phoneNumber = number;
			}

			if (!TextUtils.isEmpty(call.getCName()))
			{
				// Example: caller name "Ann" and number "555" give "Ann (555)".
				return call.getCName() + " (" + phoneNumber + ")";
			}
			else
			{
				return phoneNumber;
			}
		}

		// No active call data gives an empty display string.
		return "";
	}

	public void update(final ProfileContact contact)
	{
		if (contact == null)
		{
			return;
		}

		final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		String url = null;
		if (contact.getPictures() != null && contact.getPictures().size() != 0)
		{
			url = contact.getPictures().get(0).getLargeUrl();
		}

		// The default icon is set first, so the notification has an icon until the avatar load
		// finishes.
		normalNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));

		if ((contact.getNames() != null) && (contact.getNames().size() != 0))
		{
			if (!TextUtils.isEmpty(contact.getNames().get(0).getFullName()))
			{
				final String fullName = contact.getNames().get(0).getFullName();
				normalNotificationBuilder.setContentTitle(fullName);
			}
		}

		// url is null when the contact has no pictures. Nothing is posted here; only the load
		// callbacks notify, each using the same id.
		imageLoader.loadNotificationAvatarBitmap(url, new CustomTarget<Bitmap>()
		{
			@Override
			public void onLoadCleared(Drawable placeholder) { }

			@Override
			public void onLoadFailed(Drawable errorDrawable)
			{
				super.onLoadFailed(errorDrawable);
				normalNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));
				MAMNotificationManagement.notify(notificationManager, getNotificationId(BaseCallNotification.this),
						normalNotificationBuilder.build());
			}

			@Override
			public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition)
			{
				normalNotificationBuilder.setLargeIcon(resource);
				MAMNotificationManagement.notify(notificationManager, getNotificationId(BaseCallNotification.this),
						normalNotificationBuilder.build());
			}

		});
	}

	/**
	 * A conference call keeps the conference title. Otherwise the contact is used only when callId
	 * matches this notification's call; else the title comes from the call data.
	 */
	public void update(ProfileContact contact, int callId)
	{
		// A conference call only sets the conference title and returns without notifying. The
		// title appears at the next post.
		if (SipFacade.getActiveCallData(this.callId) != null)
		{
			if (SipFacade.getActiveCallData(this.callId).isConferenceCall())
			{
				normalNotificationBuilder.setContentTitle(context.getString(R.string.conference_call));
				return;
			}
		}

		// A contact for a different call id is ignored, and the title falls back to the call data.
		if (contact != null && callId == this.callId)
		{
			final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			String url = null;
			if (contact.getPictures() != null && contact.getPictures().size() != 0)
			{
				url = contact.getPictures().get(0).getLargeUrl();
			}

			normalNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));

			if ((contact.getNames() != null) && (contact.getNames().size() != 0))
			{
				if (!TextUtils.isEmpty(contact.getNames().get(0).getFullName()))
				{
					normalNotificationBuilder.setContentTitle(contact.getNames().get(0).getFullName());
				}
				else
				{
					// An empty first name falls back to getCallerDisplayName.
					normalNotificationBuilder.setContentTitle(getCallerDisplayName());
				}
			}
			else
			{
				normalNotificationBuilder.setContentTitle(getCallerDisplayName());
			}

			imageLoader.loadNotificationAvatarBitmap(url, new CustomTarget<Bitmap>()
			{
				@Override
				public void onLoadCleared(Drawable placeholder) { }

				@Override
				public void onLoadFailed(Drawable errorDrawable)
				{
					super.onLoadFailed(errorDrawable);
					normalNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_contact_icon_bg));
					MAMNotificationManagement.notify(notificationManager, getNotificationId(BaseCallNotification.this),
							normalNotificationBuilder.build());
				}

				@Override
				public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition)
				{
					normalNotificationBuilder.setLargeIcon(resource);
					MAMNotificationManagement.notify(notificationManager, getNotificationId(BaseCallNotification.this),
							normalNotificationBuilder.build());
				}

			});
		}
		else
		{
			// Covers a null contact or a mismatched call id. Only the title changes; nothing is
			// posted here.
			normalNotificationBuilder.setContentTitle(getCallerDisplayName());
		}
	}
}
