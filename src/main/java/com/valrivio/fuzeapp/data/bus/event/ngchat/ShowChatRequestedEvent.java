/*
 * Carries seven values fixed at construction and returned unchanged by its getters; no field is
 * checked, defaulted or copied, so any null or empty value passed in reaches the receiver as is.
 */
package com.valrivio.fuzeapp.data.bus.event.ngchat;

/**
 * Asks the inbox to open the chat with a contact or a conversation.
 */
public class ShowChatRequestedEvent {
    private final long contactId;
    private final String name;
    private final String phoneNumber;
    private final String xmppIm;
    private final String firebaseIm;
    private final String conversationId;
    private final boolean group;

    /**
     * Arguments map to fields in declaration order; five String parameters sit side by side, so a
     * swapped pair still compiles, and callers must keep this exact order.
     */
    public ShowChatRequestedEvent(long contactId, String name, String phoneNumber, String xmppIm,
                                  String firebaseIm, String conversationId, boolean group) {
        this.contactId = contactId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.xmppIm = xmppIm;
        this.firebaseIm = firebaseIm;
        this.conversationId = conversationId;
        this.group = group;
    }

    public long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getXmppIm() {
        return xmppIm;
    }

    public String getFirebaseIm() {
        return firebaseIm;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isGroup() {
        return group;
    }
}
