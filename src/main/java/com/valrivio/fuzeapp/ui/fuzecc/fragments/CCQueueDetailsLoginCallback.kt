/*
 * Signs a peer into the fragment's current queue through the call queues manager and records a
 * sign-in event. When the fragment has no queue, it does nothing at all.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager

internal class CCQueueDetailsLoginCallback(private val fragment: CCQueueDetailsFragment): (String) -> Unit {

    override fun invoke(peerName: String) {
        fragment.queue?.let {
            FuzeManager.getInstance().callQueuesManager.login(it, peerName, true)
            MixPanelManager.getInstance().trackSupervisionEvent(MixPanelManager.SIGN_AGENT_IN, MixPanelManager.FROM_QUEUEDETAIL)
        }
    }
}
