/*
 * Shows foreground notifications for incoming chat messages by subscribing an anonymous listener
 * to the shared event bus. The persistent flag picks the registration window: registered from
 * creation to destruction when true, or only between resume and pause when false, so it must be
 * set before onMAMCreate and not changed afterwards. Other setters tune which messages notify and
 * which author forces one.
 */
package com.valrivio.fuzeapp.ui.base.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.bus.ChatNewMessageEvent;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.statusreporting.FireMessagesNotification;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.UiUtil;
import com.squareup.otto.Subscribe;

public class NewMessageAwareActivity extends StateAwareActivity {

    private boolean showNewMessageNotification = true;
    private boolean persistent = false;
    protected Object busEventListener;
    private String forceNotificationForUse = null;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        busEventListener = new Object() {
            @Subscribe
            public void onNewMessageReceived(ChatNewMessageEvent event) {
                // A notification is fired only when all of these hold: notifications are enabled,
                // the activity counts as visible or the app is in the background, the author is
                // not an NG user entity id, and the message kind is in the foreground-notification
                // set.
                if (showNewMessageNotification && (isActivityVisible() || UiUtil.isAppIsInBackground(
                        FuzeApplication.getContext())) && !NGChatUtil.isNGUserEntityId(
                        event.getItem().getAuthor()) && NGChatItem.MESSAGE_KINDS_FOR_FOREGROUND_NOTIFICATIONS.contains(
                        event.getItem().getMessageKind())) {
                    // Forced display applies when the author matches the id given to
                    // setForceNotificatioForUse.
                    final boolean forceShowNotification = TextUtils.equals(event.getItem().getAuthor(),
                            forceNotificationForUse);
                    FireMessagesNotification.showForeground(event.getFuzeConversation(), event.getItem().getMessage(),
                            forceShowNotification);
                }
            }
        };

        if (persistent) {
            BusProvider.getInstance().register(busEventListener);
        }
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        if (persistent) {
            BusProvider.getInstance().unregister(busEventListener);
        }
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        if (!persistent) {
            BusProvider.getInstance().unregister(busEventListener);
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        if (!persistent) {
            try {
                // Any exception thrown while registering is swallowed, so resume still completes.
                BusProvider.getInstance().register(busEventListener);
            } catch (Exception e) {
            }
        }
    }

    public void setForceNotificatioForUse(String entityIdForForceHeadupNotification) {
        forceNotificationForUse = entityIdForForceHeadupNotification;
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setShowNewMessageNotification(boolean showNewMessageNotification) {
        this.showNewMessageNotification = showNewMessageNotification;
    }
}
