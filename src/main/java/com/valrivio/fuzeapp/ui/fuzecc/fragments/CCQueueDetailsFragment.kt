/*
 * Full-screen dialog for one CallQueue, which it keeps across re-creation in saved state. The
 * figures come from the queue object itself; the waiting calls come from the fragment-scoped
 * CCQueueDetailViewModel and the agents from the activity-wide ContactCenterViewModel, each list
 * shown only with its permission and redrawn from its observer. Both adapters read the view
 * models' current values on each call instead of copying them. A CCQueueUpdatedEvent on the bus,
 * received only between onStart and onStop, reloads both view models, and transfer and sign-in
 * results go to callback classes that hold this fragment.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.capabilities.UserCapabilities
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.CCQueueUpdatedEvent
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls
import com.valrivio.fuzeapp.domain.model.sit.SupervisedAgent
import com.valrivio.fuzeapp.ui.fuzecc.ContactCenterAlertsSetupActivity
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.CCQueueDetailViewModel
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel
import com.valrivio.fuzeapp.ui.queues.peers.PeerSelectionDialogFragment
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager

/**
 * One supervised queue, full screen: its figures, the calls waiting (each can be transferred to
 * another queue or an agent) and its agents (each can be signed in or opened), and the queue's
 * alert rules where the account may set them up.
 */
class CCQueueDetailsFragment : DialogFragment() {

    /** What an agent list is sorted by. */
    enum class OrderBy {
        STATUS, AGENTS, CALL_TIME, CALLS
    }

    /**
     * Set by show() or restored from saved state in onCreate; onViewCreated dismisses when it is
     * missing.
     */
    var queue: CallQueue? = null
    val adapter = CallsAdapter()
    private val agentsAdapter = AgentsAdapter()
    private val viewModel by activityViewModels<ContactCenterViewModel>()
    /**
     * Scoped to this dialog, so its calls list goes away with it, unlike the shared activity view
     * model.
     */
    private val detailViewModel by viewModels<CCQueueDetailViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme)
        // A queue already set by show() wins over the saved one.
        queue = queue ?: savedInstanceState?.getSerializable(QUEUE) as? CallQueue
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cc_queue_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val queue = queue ?: return dismiss()
        view.findViewById<TextView>(R.id.queue_title).text = queue.displayName
        val stats = queue.attributes
        // The last figure is the abandoned share of all ended calls: 5 abandoned and 15 completed
        // pass (5, 20) to getPercentageText.
        view.findViewById<TextView>(R.id.queue_stats).text = getString(R.string.fuzecc_queue_stats, stats.callsWaiting,
            SITHelpers.formatHoldTime(stats.longestWaitTime), stats.agentsAvailable, stats.agentsSignedIn,
            SITHelpers.getPercentageText(stats.callsAbandoned, stats.callsAbandoned + stats.callsCompleted))
        view.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        val alertsButton = view.findViewById<View>(R.id.alerts_button)
        // Without the alert-setup capability the button is hidden and gets no listener.
        if (UserCapabilities.isSITAlertSetupEnabled()) {
            alertsButton.setOnClickListener { ContactCenterAlertsSetupActivity.open(requireContext(), queue) }
        } else {
            alertsButton.hide()
        }

        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.fuze_divider_list)!!
        val calls = view.findViewById<RecyclerView>(R.id.calls_list)
        // Without the details permission neither the list nor its title shows, and no calls are
        // loaded.
        if (UserCapabilities.hasFuzeCCDetailsPermission()) {
            calls.addItemDecoration(CCQueueDetailsCallsWaitingDecorator(divider))
            calls.adapter = adapter
            // Each new calls value redraws the whole list and the count in the title.
            detailViewModel.calls.observe(viewLifecycleOwner) {
                adapter.notifyDataSetChanged()
                updateCallsTitle()
            }
            detailViewModel.load(stats.queueName)
        } else {
            calls.hide()
            view.findViewById<View>(R.id.calls_title).hide()
        }
        val agents = view.findViewById<RecyclerView>(R.id.agents_list)
        if (UserCapabilities.hasFuzeCCAgentsPermission()) {
            agents.addItemDecoration(CCQueueDetailsAgentListDecorator(divider))
            agents.adapter = agentsAdapter
            // Any change to the supervised users redraws the agents, since the adapter filters
            // them on every read.
            viewModel.supervisedUsers.observe(viewLifecycleOwner) { agentsAdapter.notifyDataSetChanged() }
        } else {
            agents.hide()
            view.findViewById<View>(R.id.agents_title).hide()
        }
        // Sets the title once now, before any calls arrive, with a count of 0 when none are
        // loaded.
        updateCallsTitle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(QUEUE, queue)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so bus events don't reach a stopped dialog.
        BusProvider.getInstance().register(this)
    }

    override fun onStop() {
        BusProvider.getInstance().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onQueueUpdated(event: CCQueueUpdatedEvent) {
        reload()
    }

    /** Reads the queue's calls and the agents again. */
    fun reload() {
        // Skipped without a queue; the shared view model still reloads.
        queue?.let { detailViewModel.load(it.attributes.queueName) }
        viewModel.load()
    }

    private fun updateCallsTitle() {
        // Shows the count of the calls value held now, or 0 when there is none; nothing happens
        // once the view is gone.
        view?.findViewById<TextView>(R.id.calls_title)?.text =
            getString(R.string.fuzecc_queue_calls_waiting, detailViewModel.calls.value?.size ?: 0)
    }

    /**
     * Mixed list for the transfer picker: every other supervised queue, then this queue's
     * available agents as Agent objects, in statusPriority order.
     */
    private fun transferTargets(): List<Any> {
        val queueName = queue?.attributes?.queueName
        return viewModel.supervisedQueues.value.orEmpty().filter { it.attributes.queueName != queueName } +
            queueAgents().filter { it.isUserAvailable }.map { it.asAgent }
    }

    /**
     * Rebuilt on each call from the shared users: every agent entry in this queue, sorted by
     * ascending statusPriority.
     */
    private fun queueAgents(): List<SupervisedAgent> = viewModel.supervisedUsers.value.orEmpty()
        .flatMap { it.agents }.filter { it.attributes.queueName == queue?.attributes?.queueName }
        .sortedBy { it.statusPriority }

    private fun row(parent: ViewGroup) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.cc_queue_details_row, parent, false)) {}

    /** The calls waiting, longest first, with the state of a transfer the supervisor made. */
    inner class CallsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Read live from the view model, so the item count and the rows read its latest value.
         */
        private val calls: List<Calls> get() = detailViewModel.calls.value.orEmpty()

        override fun getItemCount() = calls.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = row(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val attributes = calls[position].attributes
            holder.itemView.findViewById<TextView>(R.id.row_title).text =
                StringUtils.cascadePick(attributes.callerIdName, attributes.callerIdNumber)
            // The wait is worked out at bind time from the epoch-millisecond start and doesn't
            // tick until the row rebinds.
            val waited = SITHelpers.formatHoldTime((System.currentTimeMillis() - attributes.waitStartTime).toDouble())
            // Covers both transfer outcomes and null; with no else branch, Kotlin requires these
            // to be all the status values.
            holder.itemView.findViewById<TextView>(R.id.row_detail).text = when (attributes.queueTransferStatus) {
                Calls.QueueTransferStatus.FAILURE -> getString(R.string.fuzecc_transfer_failed, waited)
                Calls.QueueTransferStatus.SUCCESS -> getString(R.string.fuzecc_transfer_done)
                null -> getString(R.string.fuzecc_waiting_for, waited)
            }
            val action = holder.itemView.findViewById<Button>(R.id.row_action)
            action.setText(R.string.fuzecc_transfer)
            if (!UserCapabilities.hasFuzeCCCallsPermission()) action.hide()
            action.setOnClickListener {
                // Targets are computed at tap time; the dialog is a child of this fragment, and
                // results go to a callback holding the call's attributes and this fragment.
                CCTransferQueueCallFragment.show(childFragmentManager, transferTargets(),
                    CCQueueDetailsTransferCallback(attributes, this@CCQueueDetailsFragment))
            }
        }
    }

    /** The queue's agents, state first; a signed-out agent can be signed in from here. */
    private inner class AgentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = queueAgents().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = row(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val agent = queueAgents()[position]
            val queue = queue ?: return
            holder.itemView.findViewById<TextView>(R.id.row_title).text = agent.displayName
            // Passes no pause reason, unlike the supervised agents list, which reads it from the
            // paused peer.
            val presence = SITHelpers.getAgentPresenceStatus(agent.statusPriority, "")
            holder.itemView.findViewById<TextView>(R.id.row_detail).apply {
                text = getString(R.string.fuzecc_agent_state_calls, presence.status, agent.attributes.callsTaken)
                setCompoundDrawablesRelativeWithIntrinsicBounds(presence.icon, 0, 0, 0)
            }
            holder.itemView.setOnClickListener {
                // true marks the details as opened from here, so they hide their link to the
                // queue.
                CCAgentDetailsFragment.show(requireContext(), agent.asAgent, MixPanelManager.FROM_QUEUEDETAIL, true, queue.displayName)
            }
            val action = holder.itemView.findViewById<Button>(R.id.row_action)
            action.setText(R.string.fuzecc_sign_in)
            // Set both ways, since rows are recycled between signed-in and signed-out agents.
            action.visibility = if (agent.isUserLoggedIn) View.GONE else View.VISIBLE
            action.setOnClickListener {
                // Fetches the agent's endpoints, then lets the supervisor pick one in
                // PeerSelectionDialogFragment; the choice goes to CCQueueDetailsLoginCallback with
                // this fragment.
                SITHelpers.getUserEndpoints(agent.asAgent) { peers ->
                    PeerSelectionDialogFragment.show(requireActivity(), CCQueueDetailsLoginCallback(this@CCQueueDetailsFragment), peers,
                        StringUtils.getFormattedStringApplayer(R.string.fuzecc_signin_agent_peer, agent.displayName))
                }
            }
        }
    }

    companion object {
        private const val QUEUE = "queue"

        fun show(activity: FragmentActivity, queue: CallQueue) {
            CCQueueDetailsFragment().apply { this.queue = queue }
                .show(activity.supportFragmentManager, CCQueueDetailsFragment::class.java.name)
        }
    }
}
