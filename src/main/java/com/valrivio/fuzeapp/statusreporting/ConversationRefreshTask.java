/*
 * Runs after a successful manual sync: looks up the synced message's conversation through the
 * callback's manager and hands it, with the same fetcher, to the conversation notification step.
 */
package com.valrivio.fuzeapp.statusreporting;

class ConversationRefreshTask implements Runnable {
    final SyncCallback syncCallback;

    ConversationRefreshTask(SyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    @Override
    public void run() {
        MessageNotificationFetcher.showConversationNotification(syncCallback.syncRunnable.fetcher,
                syncCallback
                        .manager
                        .getConversationById(syncCallback.syncRunnable.message.getConversationId()));

    }
}
