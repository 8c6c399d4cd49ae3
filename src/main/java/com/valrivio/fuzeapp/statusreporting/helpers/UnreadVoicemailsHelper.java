/*
 * Loads unread voicemails from the call history provider on a background thread and delivers them
 * to a callback on the main thread. getInstance() stores the Context that the anonymous AsyncTask
 * later uses for its content resolver. Rows without a contact id are dropped.
 * isAllVoicemailsFromOneContact() lets callers test whether a result list shares one contact.
 */
package com.valrivio.fuzeapp.statusreporting.helpers;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.statusreporting.models.UnreadVoicemail;
import com.valrivio.fuzeapp.util.DateStringsUtil;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class that loads unread voicemails from the call history.
 */
public class UnreadVoicemailsHelper
{
	/**
	 * These values bind in order to history_info13, history_mime and deleted_status in the
	 * selection below.
	 */
	public static final String[] SELECTION_ARGS = {
			String.valueOf(1),
			"voicemail",
			String.valueOf(0)};
	public static final String ORDER = "history_timestamp DESC";
	
	/**
	 * Each call makes a new instance, and context is set before returning because the background
	 * query reads it.
	 */
	public static UnreadVoicemailsHelper getInstance(Context context)
	{
		final UnreadVoicemailsHelper instance = new UnreadVoicemailsHelper();
		instance.context = context;
		return instance;
	}
	
	private Context context;
	
	/**
	 * Compares each contact id with the first one, so a one-element list returns true. An empty
	 * list throws from get(0), so callers must pass at least one item.
	 */
	public static boolean isAllVoicemailsFromOneContact(List<UnreadVoicemail> voicemailList) {
		long firstContactId = voicemailList.get(0).getContactId();

		for(UnreadVoicemail currentItem : voicemailList){
			if(currentItem.getContactId() != firstContactId){
				return false;
			}
		}

		return true;
	}
	
	public final void getUnreadVoicemails(final UnreadVoicemailsHelperCallback callback)
	{
		new AsyncTask<Void, Void, List<UnreadVoicemail>>(){
			@Override
			protected List<UnreadVoicemail> doInBackground(Void... params) {
				final List<UnreadVoicemail> unreadHistoryList = new ArrayList<>();
				Cursor cursor = null;
				try
				{
					// unread, not deleted voicemails grouped by _id, newest first
					cursor = MAMContentResolverManagement.query(
							UnreadVoicemailsHelper.this.context.getContentResolver(),
							FuzeContract.History.CONTENT_CONTACTS_URI,
							null,
							"history_info13 = ? AND history_mime = ? AND deleted_status = ? ) GROUP BY ( _id",
							SELECTION_ARGS,
							ORDER );
					if (cursor != null && cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						while (! cursor.isAfterLast())
						{
							long contactId = cursor.getLong(cursor.getColumnIndex("rawcontact_contact_id"));

							// Rows whose contact id reads as 0 are skipped, so the result can be
							// shorter than the cursor.
							if(contactId != 0) {
								String contactPhoto = cursor.getString(cursor.getColumnIndex("contact_picture"));
								String contactName = cursor.getString(cursor.getColumnIndex("contact_displayname"));
								String number = cursor.getString(cursor.getColumnIndex("history_info1"));
								String contactRsa = cursor.getString(cursor.getColumnIndex("contact_messaging_account"));
								String contactChatAccount = cursor.getString(cursor.getColumnIndex("contact_messaging_ng_account"));
								// history_info7 is read as an int number of seconds and turned
								// into display text by DateStringsUtil.secondsToString.
								int duration = cursor.getInt(cursor.getColumnIndex("history_info7"));
								String formattedDuration = DateStringsUtil.secondsToString(duration);

								UnreadVoicemail unreadVoicemail = new UnreadVoicemail(contactName,
										"",
										contactId,
										contactPhoto,
										number,
										contactRsa,
										contactChatAccount,
										formattedDuration);

								unreadHistoryList.add(unreadVoicemail);
							}

							cursor.moveToNext();
						}
					}
				}
				finally
				{
					if (cursor != null)
					{
						cursor.close();
					}	
				}

				return unreadHistoryList;
			}

			@Override
			protected void onPostExecute(List<UnreadVoicemail> unreadVoicemails) {
				super.onPostExecute(unreadVoicemails);

				// A null callback drops the loaded list without notice.
				if(callback != null){
					callback.onResult(unreadVoicemails);
				}
			}
		}.execute();
	}

	public interface UnreadVoicemailsHelperCallback{
		void onResult(List<UnreadVoicemail> unreadList);
	}
}
