/*
 * A trigger that completes the first time a tested value equals zero.
 */
package com.valrivio.fuzeapp.util

import kotlinx.coroutines.Job

class ZeroTrigger (
        initial: Long,
        triggerInitially: Boolean = true,
        scope: Job? = null
) : AbstractTrigger(initial, scope) {

    init {
        // Completes at construction only when triggerInitially is set and initial is 0; otherwise
        // it tests 1, which leaves the trigger open.
        test {
            if (triggerInitially && initial == 0L) 0 else 1
        }
    }

    override fun test(block: () -> Long): Long {
        val resp: Long = block.invoke()
        // The isCompleted guard keeps complete from running twice, and the value is returned
        // whether or not it triggered.
        if (!isCompleted && resp == 0L) {
            complete(Unit)
        }
        return resp
    }
}
