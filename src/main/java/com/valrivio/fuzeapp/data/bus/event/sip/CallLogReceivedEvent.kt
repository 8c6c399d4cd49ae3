package com.valrivio.fuzeapp.data.bus.event.sip

import com.valrivio.fuzeapp.domain.model.chat.message.Call

/**
 * Call log received event wrapper
 * for each call log received from SIP
 * @param call Call representing the call log received
 */
data class CallLogReceivedEvent(val call: Call)
