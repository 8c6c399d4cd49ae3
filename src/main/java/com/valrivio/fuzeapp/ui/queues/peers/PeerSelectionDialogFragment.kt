package com.valrivio.fuzeapp.ui.queues.peers

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.call_queues.UserEndpointsResponse
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers

/**
 * Asks which of an agent's peers (devices) to sign in with; the callback gets the peer's name.
 * Without peers it only says that the agent has no endpoint.
 */
class PeerSelectionDialogFragment : DialogFragment() {

    private var onPeerSelected: ((String) -> Unit)? = null
    private var peers: List<UserEndpointsResponse.UserEndpoints.Peer> = emptyList()
    private var message: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setTitle(message)
            .setNegativeButton(R.string.lkid_cancel, null)
        val callback = onPeerSelected
        // The peers, the callback and the title are handed in by show() only, so a dialog the
        // fragment manager re-creates closes, and its host can ask again.
        if (callback == null) dismiss()
        if (peers.isEmpty() || callback == null) return builder.setMessage(R.string.fuzecc_signin_no_endpoints).create()
        val labels = peers.map { "${SITHelpers.getPeerExtensionText(it)} - ${getString(typeLabel(it.peerType))}" }
        return builder.setItems(labels.toTypedArray()) { _, which -> callback(peers[which].peerName) }.create()
    }

    private fun typeLabel(type: UserEndpointsResponse.UserEndpoints.Peer.PeerType?) = when (type) {
        UserEndpointsResponse.UserEndpoints.Peer.PeerType.MOBILE -> R.string.fuzeloc_agents_mobile
        UserEndpointsResponse.UserEndpoints.Peer.PeerType.DESKTOP -> R.string.fuzeloc_agents_sp
        else -> R.string.fuzeloc_agents_hs
    }

    companion object {
        fun show(activity: FragmentActivity, onPeerSelected: (String) -> Unit,
                 peers: ArrayList<UserEndpointsResponse.UserEndpoints.Peer>, message: String) {
            PeerSelectionDialogFragment().apply {
                this.onPeerSelected = onPeerSelected
                this.peers = peers
                this.message = message
            }.show(activity.supportFragmentManager, PeerSelectionDialogFragment::class.java.name)
        }
    }
}
