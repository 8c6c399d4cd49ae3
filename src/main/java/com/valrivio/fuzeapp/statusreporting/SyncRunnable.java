/*
 * Decides whether a manual conversation sync is needed before a message notification is shown. A
 * null message finishes the fetcher at once, and so does a message that is already available while
 * connected. In every other case it starts a manual sync, and SyncCallback handles the outcome.
 */
package com.valrivio.fuzeapp.statusreporting;

import com.valrivio.fuzeapp.controller.FuzeConversationsManager;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;

class SyncRunnable implements Runnable {
    final MessageNotificationFetcher fetcher;
    final Message message;

    SyncRunnable(MessageNotificationFetcher fetcher, Message message) {
        this.fetcher = fetcher;
        this.message = message;
    }

    @Override
    public void run() {
        if (message == null) {
            MessageNotificationFetcher.finish(fetcher);
            return;
        }

        // no sync when connected and the message is already available
        if (FuzeManager.getInstance().getMedusaManager().isConnected()) {
            // When the connection is down this check is skipped, so a sync always starts.
            if (MessageNotificationFetcher.isMessageAvailable(fetcher, message)) {
                MessageNotificationFetcher.finish(fetcher);
                return;
            }
        }

        final FuzeConversationsManager manager =
                FuzeManager.getInstance().getFuzeConversationsManager();

        manager.manualSync(new SyncCallback(this, manager));
    }
}
