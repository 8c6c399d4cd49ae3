/*
 * Handles delete broadcasts for notifications, cancelling the id carried in the
 * "notification.id.to.clear" extra through BaseNotification.cancel.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.content.Context;
import android.content.Intent;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

public class NotificationsBroadcastReceiver extends MAMBroadcastReceiver {
  @Override
  public void onMAMReceive(Context context, Intent intent) {
    if (Intent.ACTION_DELETE.equals(intent.getAction())) {
      int id = intent.getExtras().getInt("notification.id.to.clear");
      BaseNotification.cancel(id);
    }
  }
}
