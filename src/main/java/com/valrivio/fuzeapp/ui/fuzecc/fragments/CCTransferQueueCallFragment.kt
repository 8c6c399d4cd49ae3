/*
 * Shows a dialog listing queues and agents together in one list and hands the tapped one back to
 * the caller. The companion show() is the only code that sets the private targets and callback
 * fields. It must fill them before the fragment is shown, because onCreateDialog builds its labels
 * and its click handler from those two fields.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.call_queues.Agent
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers

/** Picks where a waiting call goes: another queue or an available agent of the queue. */
class CCTransferQueueCallFragment : DialogFragment() {

    /**
     * Receives the tapped target exactly as it was passed in: a CallQueue, an Agent or anything
     * else given. The receiver must therefore check its type.
     */
    interface TransferCallback {
        fun transferCallTo(item: Any)
    }

    private var targets: List<Any> = emptyList()
    private var callback: TransferCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setTitle(R.string.fuzecc_transfer_to)
            .setNegativeButton(R.string.lkid_cancel, null)
        // The targets are not kept across a re-creation: the dialog then offers none.
        if (targets.isEmpty() || callback == null) return builder.setMessage(R.string.fuzecc_transfer_no_targets).create()
        // Each label keeps the index of its target, so `which` in the click handler maps back to
        // the same entry of targets. For an agent with no peers, firstOrNull passes null to the
        // extension helper.
        val labels = targets.map {
            when (it) {
                is CallQueue -> it.displayName
                is Agent -> "${it.displayName} (${SITHelpers.getAgentExtensionAndEndpoint(it.peers.firstOrNull())})"
                else -> it.toString()
            }
        }
        return builder.setItems(labels.toTypedArray()) { _, which -> callback?.transferCallTo(targets[which]) }.create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, targets: List<Any>, callback: TransferCallback) {
            CCTransferQueueCallFragment().apply {
                this.targets = targets
                this.callback = callback
            }.show(fragmentManager, CCTransferQueueCallFragment::class.java.name)
        }
    }
}
