/*
 * Transfers a waiting queue call to whatever target the user picked: another queue, an agent or a
 * contact. It works out the target's queue name or extension, then sends the matching transfer
 * request through the synapse service. The outcome is handled by
 * CCQueueDetailsTransferResponseCallback, which receives the call attributes, the fragment and the
 * shared target holder.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.domain.model.call_queues.Agent
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager
import kotlin.jvm.internal.Ref

class CCQueueDetailsTransferCallback(private val attributes: Calls.Attributes, private val fragment: CCQueueDetailsFragment) : CCTransferQueueCallFragment.TransferCallback {

    /**
     * Only CallQueue, Agent and ContactsItem are acted on. Any other item sends no request and
     * records no event.
     */
    override fun transferCallTo(item: Any) {
        // Shared with the response callback so it sees the final transfer target
        val transferExtension = Ref.ObjectRef<String>()
        // Starts empty so the holder is never unset when handed to the response callback.
        transferExtension.element = ""
        val callback = CCQueueDetailsTransferResponseCallback(attributes, transferExtension, fragment)
        val synapseService = NetworkManager.getInstance().synapseService

        //Any of the supported target transfer objects
        when (item) {
            is CallQueue -> {
                // A queue target is addressed by its queue name rather than by an extension.
                transferExtension.element = item.attributes.queueName
                synapseService.transferToQueue(attributes.queueName, attributes.id, transferExtension.element, callback);
                MixPanelManager.getInstance().trackSupervisionEvent(MixPanelManager.TRANSFER_QUEUE, MixPanelManager.FROM_QUEUEDETAIL)
            }
            is Agent -> {
                // An agent with no peers has no extension to dial. The call is marked FAILURE
                // right away and the list is redrawn, without any network request.
                if (item.peers.isNullOrEmpty()) {
                    attributes.queueTransferStatus = Calls.QueueTransferStatus.FAILURE
                    fragment.adapter.notifyDataSetChanged()
                    return
                } else {
                    // Only the first peer's extension is used, even when the agent has several
                    // peers.
                    transferExtension.element = item.peers[0].extension
                    synapseService.transferToExtension(attributes.queueName, attributes.id, transferExtension.element, callback);

                    MixPanelManager.getInstance().trackSupervisionEvent(MixPanelManager.TRANSFER_AGENT, MixPanelManager.FROM_QUEUEDETAIL)
                }
            }
            is ContactsItem -> {
                // The extension is the number's last four characters: "5551234567" gives "4567". A
                // number shorter than four characters is passed through whole.
                transferExtension.element = item.phoneNumber.takeLast(4)
                synapseService.transferToExtension(attributes.queueName, attributes.id, transferExtension.element, callback);
                MixPanelManager.getInstance().trackSupervisionEvent(MixPanelManager.TRANSFER_AGENT, MixPanelManager.FROM_QUEUEDETAIL)
            }
        }
    }
}
