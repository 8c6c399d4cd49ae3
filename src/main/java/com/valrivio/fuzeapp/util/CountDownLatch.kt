/*
 * A coroutine countdown latch built on ZeroTrigger: countDown decrements the shared counter, and
 * callers await the latch as a Deferred. withCountDown runs a block with a new latch and then
 * suspends until that latch completes.
 */
package com.valrivio.fuzeapp.util

import kotlinx.coroutines.Job

class CountDownLatch internal constructor(
    count: Long,
    parent: Job? = null
) :
    AbstractLatch(count, ZeroTrigger(count, true, parent)) {

    constructor(count: Int) : this(count.toLong())

    init {
        // This runs after the superclass has already built the trigger, so a negative count,
        // including one passed through the Int constructor, throws only at this point.
        if(count < 0) throw IllegalArgumentException("Count $count cannot be negative")
    }

    fun countDown() {
        trigger.decrement()
    }
}

suspend fun withCountDown(
    count: Int,
    parent: Job? = null,
    block: suspend (CountDownLatch) -> Unit
) {
    withCountDown(count.toLong(), parent, block)
}

suspend fun withCountDown(
    count: Long,
    parent: Job? = null,
    block: suspend (CountDownLatch) -> Unit
) {
    // The block runs before await, so any countDown calls it makes are counted before this
    // suspends.
    CountDownLatch(count, parent)
        .also { block(it) }
        .await()
}
