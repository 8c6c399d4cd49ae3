/*
 * Receives the result of the manual sync started by SyncRunnable. On success, if the message's
 * conversation now exists, it schedules ConversationRefreshTask through ExecuteUtils with a delay
 * of 1000. Otherwise, and on any failure, it finishes the fetcher.
 */
package com.valrivio.fuzeapp.statusreporting;

import com.valrivio.fuzeapp.controller.FuzeConversationsManager;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.SuccessFailureCallback;

class SyncCallback implements SuccessFailureCallback {
    final SyncRunnable syncRunnable;
    final FuzeConversationsManager manager;

    SyncCallback(SyncRunnable syncRunnable, FuzeConversationsManager manager) {
        this.syncRunnable = syncRunnable;
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        if (manager.getConversationById(syncRunnable.message.getConversationId()) != null) {
            ExecuteUtils.exec(new ConversationRefreshTask(this), 1000);
        } else {
            MessageNotificationFetcher.finish(syncRunnable.fetcher);
        }
    }

    @Override
    public void onFailure() {
        MessageNotificationFetcher.finish(syncRunnable.fetcher);
    }
}
