package com.valrivio.fuzeapp.data.bus.event

/**
 * Queues with alerts change event wrapper
 * queues with alerts count has changed
 */
data class CCQueuesWithAlertsUpdateEvent(
    val queueCount: Int
)
