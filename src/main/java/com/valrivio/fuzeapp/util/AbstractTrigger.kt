/*
 * A CompletableDeferred with an atomic counter. set, increment and decrement each pass their
 * atomic update to the abstract test and return its result; set's block yields the previous value,
 * and the other two yield the new one.
 */
package com.valrivio.fuzeapp.util

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

abstract class AbstractTrigger(
    initialCount: Long,
    parent: Job? = null
) :
    CompletableDeferred<Unit> by CompletableDeferred<Unit>(parent) {

    private val counter = AtomicLong(initialCount)

    fun get() = counter.get()

    fun set(newValue: Long) =
        test { counter.getAndSet(newValue) }

    fun increment() =
        test { counter.incrementAndGet() }

    fun decrement() =
        test { counter.decrementAndGet() }

    abstract fun test(block: () -> Long): Long
}
