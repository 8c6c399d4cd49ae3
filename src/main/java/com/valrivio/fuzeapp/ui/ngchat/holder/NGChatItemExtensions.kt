package com.valrivio.fuzeapp.ui.ngchat.holder

import com.valrivio.fuzeapp.domain.model.chat.message.Message
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem

/** The row's message as a property; NGChatItem.getMessage is generic, so Kotlin has no synthetic one. */
internal val NGChatItem<*>.message: Message
    get() = getMessage()
