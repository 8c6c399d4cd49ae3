package com.valrivio.fuzeapp.data.bus.event

/**
 * The app changed a queue on Synapse (an agent signed in): screens showing it read it again.
 */
data class CCQueueUpdatedEvent(
    val queueName: String
)
