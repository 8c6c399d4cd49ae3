package com.valrivio.fuzeapp.data.bus.event.ngchat

import com.valrivio.fuzeapp.domain.model.chat.message.Message

/**
 * Edit Message requested event wrapper
 */
class EditMessageRequestedEvent(val isToEdit: Boolean, val message: Message)
