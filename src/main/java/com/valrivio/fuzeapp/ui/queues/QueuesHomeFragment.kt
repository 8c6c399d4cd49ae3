/*
 * Shows a list of the supervised queues, one row per queue with its figures and its highest
 * queue-level alert, above a tab pager of the agents and watch-list fragments. Every part reads
 * the activity-scoped ContactCenterViewModel, and all rows rebind whenever its queue list or alert
 * list changes. The board asks the view model to load when its view is created and on each
 * queue-update bus event while it is started. Search queries typed into the board are passed on to
 * the child fragments that are searchable.
 */
package com.valrivio.fuzeapp.ui.queues

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.CCQueueUpdatedEvent
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.ui.base.fragments.SearchableFragment
import com.valrivio.fuzeapp.ui.fuzecc.ContactCenterFragmentCallback
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCQueueDetailsFragment
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCWatchListFragment
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCYourAgentsFragment
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel

/**
 * The contact-center board (QUEUES): the queues the user supervises, with their figures and
 * alerts (a tap opens the queue's details), over two tabs, the supervised agents and the watch
 * list. All read the activity's ContactCenterViewModel, which this board loads from Synapse.
 */
class QueuesHomeFragment : SearchableFragment(), ContactCenterFragmentCallback {

    /**
     * Scoped to the activity, so any other fragment of it that asks for this view model gets this
     * same instance.
     */
    private val viewModel by activityViewModels<ContactCenterViewModel>()
    private val queuesAdapter = QueuesAdapter()
    private var pager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.queues_home_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.queues_list).adapter = queuesAdapter
        pager = view.findViewById<ViewPager>(R.id.cc_pager).apply {
            // With this behaviour only the tab on screen is resumed; the other one stays at most
            // started.
            adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = 2

                // Position 0 is the agents tab and position 1 the watch list, matching the titles
                // below. Both get this fragment as their callback.
                override fun getItem(position: Int): Fragment =
                    if (position == 0) CCYourAgentsFragment.getInstance(this@QueuesHomeFragment)
                    else CCWatchListFragment.getInstance(this@QueuesHomeFragment)

                override fun getPageTitle(position: Int): CharSequence =
                    getString(if (position == 0) R.string.fuzecc_tab_your_agents else R.string.fuzecc_tab_watchlist)
            }
        }
        view.findViewById<TabLayout>(R.id.cc_tabs).setupWithViewPager(pager)
        // Each row reads both the queues and the alerts, so a change to either one rebinds every
        // row.
        viewModel.supervisedQueues.observe(viewLifecycleOwner) { queuesAdapter.notifyDataSetChanged() }
        viewModel.alerts.observe(viewLifecycleOwner) { queuesAdapter.notifyDataSetChanged() }
        // Runs on every view creation, so a board returned to from the back stack loads again.
        viewModel.load()
    }

    override fun onStart() {
        super.onStart()
        // Registered only between start and stop, so queue updates reload the data only while the
        // board is started.
        BusProvider.getInstance().register(this)
    }

    override fun onStop() {
        BusProvider.getInstance().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onQueueUpdated(event: CCQueueUpdatedEvent) {
        viewModel.load()
    }

    /** Hands the query to both agent lists. */
    override fun invalidate() {
        super.invalidate()
        // Only fragments the pager has already created are in this list. Each of them gets the
        // query, but only one that is still added is redrawn.
        for (fragment in childFragmentManager.fragments) {
            (fragment as? SearchableFragment)?.let {
                it.setQueryString(mQueryString)
                if (it.isAdded) it.invalidate()
            }
        }
    }

    override fun clearSearch() {
        // An empty query, which invalidate then pushes to the tabs.
        setQueryString("")
        invalidate()
    }

    private inner class QueuesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Read on every call, so the adapter keeps no copy of its own. Before the first load the
         * value is null and the list is empty.
         */
        private val queues: List<CallQueue> get() = viewModel.supervisedQueues.value.orEmpty()

        override fun getItemCount() = queues.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cc_supervised_queue_row, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val queue = queues[position]
            val row = holder.itemView
            val stats = queue.attributes
            row.findViewById<TextView>(R.id.queue_name).text = queue.displayName
            val statsView = row.findViewById<TextView>(R.id.queue_status)
            // The last figure is the abandoned share of all finished calls: for example, 3
            // abandoned and 9 completed pass 3 of 12.
            statsView.text = getString(R.string.fuzecc_queue_stats, stats.callsWaiting,
                SITHelpers.formatHoldTime(stats.longestWaitTime), stats.agentsAvailable, stats.agentsSignedIn,
                SITHelpers.getPercentageText(stats.callsAbandoned, stats.callsAbandoned + stats.callsCompleted))
            // The listener captures the queue bound at this position, and the tap opens that
            // queue's details.
            row.setOnClickListener { CCQueueDetailsFragment.show(requireActivity(), queue) }

            // The highest alert raised on the queue itself (agent measures show in the agent lists).
            val alert = viewModel.alerts.value.orEmpty()
                .filter { it.entityIdentifiers.queueName == stats.queueName && !it.isAgentListAlert }
                .maxByOrNull { it.level }
            val value = row.findViewById<TextView>(R.id.alert_value)
            value.text = alert?.value
            val wrapper = row.findViewById<LinearLayout>(R.id.alert_wrapper)
            // Without a queue alert, the level handed on is 0.
            SITHelpers.handleAlert(wrapper, row.findViewById<ImageView>(R.id.alert_icon), alert?.level ?: 0,
                row.context, value) {
                Toast.makeText(row.context, SITHelpers.getTooltipText(alert!!.type, alert.value), Toast.LENGTH_LONG).show()
            }
        }
    }
}
