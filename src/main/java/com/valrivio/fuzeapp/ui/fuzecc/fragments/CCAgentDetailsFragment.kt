/*
 * Dialog for one queue agent whose state show() sets on the instance. It fills the name, queue
 * label and peers, opens CCOverridePriorityDialog when peers exist, and links to
 * CCQueueDetailsFragment unless opened from there or the queue isn't among the supervised queues.
 * The profile comes from a child CCAgentProfileFragment.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.call_queues.Agent
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.hide

/**
 * An agent in one queue: the profile, the peers signed in with their priority (which the
 * supervisor can override) and, opened from an agent list, a way to the queue's details.
 */
class CCAgentDetailsFragment : DialogFragment() {

    private var agent: Agent? = null
    private var queueDescription: String? = null
    private var fromQueueDetails = false
    private val viewModel by activityViewModels<ContactCenterViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cc_agent_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The agent is handed in by show() only, so a re-created dialog has nothing to show.
        val agent = agent ?: return dismiss()
        view.findViewById<TextView>(R.id.agent_name).text = agent.displayName
        view.findViewById<TextView>(R.id.agent_queue).text = queueDescription
        showPeers(agent)
        val overridePriority = view.findViewById<View>(R.id.override_priority)
        // With no peers there is nothing to override, so the action is hidden.
        if (agent.peers.isNullOrEmpty()) overridePriority.hide()
        overridePriority.setOnClickListener {
            // After an override, the peers text redraws from the same Agent object and the shared
            // view model reloads.
            CCOverridePriorityDialog.getInstance(agent, queueDescription ?: agent.queueName) {
                showPeers(agent)
                viewModel.load()
            }.show(childFragmentManager, CCOverridePriorityDialog::class.java.name)
        }
        // Looked up in the view model's current value; null when that list isn't loaded or lacks
        // the queue, and the link is then hidden below.
        val queue = viewModel.supervisedQueues.value?.find { it.attributes.queueName == agent.queueName }
        val openQueue = view.findViewById<View>(R.id.open_queue)
        if (fromQueueDetails || queue == null) openQueue.hide()
        openQueue.setOnClickListener {
            // Closes this dialog before opening the queue details; queue is non-null here because
            // the button is hidden otherwise.
            dismiss()
            CCQueueDetailsFragment.show(requireActivity(), queue!!)
        }
        // The agent's profile (a contact looked up by the agent's user), once the child fragment is created.
        val profile = CCAgentProfileFragment()
        // commitNow adds the child synchronously, and loadProfile is then posted to run on a later
        // pass of the view's message queue.
        childFragmentManager.beginTransaction().replace(R.id.agent_profile_container, profile).commitNow()
        view.post { profile.loadProfile(agent) }
    }

    private fun showPeers(agent: Agent) {
        // One line per peer with its extension and endpoint and its penalty, or the signed-out
        // text when peers are null or empty; nothing happens once the view is gone.
        view?.findViewById<TextView>(R.id.agent_peers)?.text = if (agent.peers.isNullOrEmpty()) getString(R.string.fuzeloc_generic_signedout)
        else agent.peers.joinToString("\n") { getString(R.string.fuzecc_peer_priority, SITHelpers.getAgentExtensionAndEndpoint(it), it.penalty) }
    }

    companion object {
        fun show(context: Context, agent: Agent, source: String, fromQueueDetails: Boolean, queueDescription: String) {
            // Does nothing when the context doesn't lead to an activity.
            val activity = UiUtil.getActivityFromContext(context) ?: return
            // The fragment tag is the class name plus source, so each caller source gets its own
            // tag.
            CCAgentDetailsFragment().apply {
                this.agent = agent
                this.queueDescription = queueDescription
                this.fromQueueDetails = fromQueueDetails
            }.show(activity.supportFragmentManager, CCAgentDetailsFragment::class.java.name + source)
        }
    }
}
