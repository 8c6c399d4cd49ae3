package com.valrivio.fuzeapp.statusreporting;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;

import java.util.Collections;
import java.util.HashMap;

/**
 * Gathers the conversation and contact behind a new chat message, then hands the items to
 * onNotificationItemsReady on the main thread. The push path first makes sure the conversation is
 * synced (SyncRunnable); the foreground path already has it.
 */
public abstract class MessageNotificationFetcher extends NotificationsConditions {
    protected SparseArray<NotificationItem> mNotificationItems;
    private Message pendingMessage;

    public abstract void onNotificationItemsReady();

    protected void fetchForegroundNotification(FuzeConversation conversation, Message message) {
        addMessage(conversation, message);
    }

    /**
     * Syncs in the background when needed; the items follow through finish or
     * showConversationNotification.
     */
    protected void fetchNotificationItems(Message message) {
        pendingMessage = message;
        new Thread(new SyncRunnable(this, message), "MessageNotificationFetcher").start();
    }

    /**
     * Ends the fetch: the pending message is shown if its conversation is known, else the items
     * gathered so far are handed on.
     */
    static void finish(MessageNotificationFetcher fetcher) {
        Message message = fetcher.pendingMessage;
        FuzeConversation conversation = message == null ? null
                : FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(message.getConversationId());
        if (conversation != null) {
            fetcher.addMessage(conversation, message);
        } else {
            fetcher.publish();
        }
    }

    static boolean isMessageAvailable(MessageNotificationFetcher fetcher, Message message) {
        return FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(message.getConversationId()) != null;
    }

    static void showConversationNotification(MessageNotificationFetcher fetcher, FuzeConversation conversation) {
        if (conversation == null || fetcher.pendingMessage == null) {
            finish(fetcher);
        } else {
            fetcher.addMessage(conversation, fetcher.pendingMessage);
        }
    }

    private void addMessage(final FuzeConversation conversation, final Message message) {
        NotificationUtil.resolveContacts(Collections.singletonList(conversation), new NotificationUtil.ResolveContactsCallback() {
            @Override
            public void onResult(HashMap<String, CachedContactSummary> result) {
                CachedContactSummary summary = result.get(conversation.getId());
                if (summary == null) {
                    summary = new CachedContactSummary();
                }
                int key = conversation.getId().hashCode();
                NotificationItem item = mNotificationItems.get(key);
                if (item == null) {
                    item = new NotificationItem(conversation, summary);
                    mNotificationItems.put(key, item);
                }
                item.addMessage(message);
                publish();
            }

            @Override
            public void onResult(String participantId, CachedContactSummary contact) {
                // Only the whole result is used.
            }
        });
    }

    private void publish() {
        new Handler(Looper.getMainLooper()).post(this::onNotificationItemsReady);
    }
}
