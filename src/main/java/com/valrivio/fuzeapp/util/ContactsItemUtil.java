/*
 * Builds contact list items for the latest chat partners. getRecent walks the conversations
 * manager's list and returns the first conversation of the wanted kind, so the result is the
 * newest only if that list is ordered newest first. A one-to-one item carries the participant's
 * account, name and conversation id. A group item carries only the title and id.
 */
package com.valrivio.fuzeapp.util;

import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

/**
 * The people and groups the user chatted with last, as contact list items.
 */
public final class ContactsItemUtil {

    private ContactsItemUtil() {
    }

    /** The other participant of the newest one-to-one conversation, or null. */
    public static ContactsItem getRecentContact() {
        FuzeConversation conversation = getRecent(false);
        if (conversation == null) {
            return null;
        }
        ContactsItem item = new ContactsItem();
        item.setNGAccount(conversation.getOneToOneParticipant());
        item.setDisplayName(NGChatUtil.getParticipantName(conversation, conversation.getOneToOneParticipant()));
        item.setConversationId(conversation.getId());
        return item;
    }

    /** The newest group conversation, or null. */
    public static ContactsItem getRecentGroup() {
        FuzeConversation conversation = getRecent(true);
        if (conversation == null) {
            return null;
        }
        ContactsItem item = new ContactsItem();
        item.setDisplayName(NGChatUtil.getConversationTitle(conversation));
        item.setConversationId(conversation.getId());
        return item;
    }

    private static FuzeConversation getRecent(boolean group) {
        for (FuzeConversation conversation : FuzeManager.getInstance().getFuzeConversationsManager().getConversations()) {
            // One-to-one conversations without a participant are skipped, because getRecentContact
            // needs one; groups need none. With the list [group A, one-to-one B without
            // participant, one-to-one C], getRecent(false) returns C and getRecent(true) returns
            // A.
            if (conversation.isGroup() == group && (group || conversation.getOneToOneParticipant() != null)) {
                return conversation;
            }
        }
        return null;
    }
}
