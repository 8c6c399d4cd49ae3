/*
 * Holds the fields of a push-to-talk analytics event, with -1 meaning no message length.
 */
package com.valrivio.fuzeapp.util.mixpanels.Events

data class PttMixpanelEvent(
    val action: PttAction,
    val isNamedConversation: Boolean,
    val messageLength: Int = -1,
    val isGuestConversation: Boolean,
    val participantCount: Int
) {
    /**
     * Lets callers omit messageLength, which is then -1.
     */
    constructor(enableWalkieTalkie: PttAction, isNamedConversation: Boolean, isGuestConversation: Boolean, participantCount: Int)
        : this(enableWalkieTalkie, isNamedConversation, -1, isGuestConversation, participantCount)
}
