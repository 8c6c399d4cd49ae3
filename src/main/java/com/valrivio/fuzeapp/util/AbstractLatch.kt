/*
 * Wraps a trigger as a latch: Deferred calls go to the trigger, and current reads its counter.
 */
package com.valrivio.fuzeapp.util

import kotlinx.coroutines.Deferred

open class AbstractLatch internal constructor(
    val count: Long,
    val trigger: AbstractTrigger
) :
    Deferred<Unit> by trigger {

    val current: Long
        get() = trigger.get()
}
