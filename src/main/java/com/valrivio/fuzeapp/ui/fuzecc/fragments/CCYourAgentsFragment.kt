/*
 * Shows the supervised users as a searchable, paged list of 15 rows, with summary counters above
 * it and sortable column headers. Each update of the shared view model's supervisedUsers does
 * three things: it switches the empty screen, recounts the top section and rebuilds the visible
 * page through updateAgentList. updateAgentList copies and filters the users on a background
 * coroutine, then fills the adapter and both pagers on the main thread. Pager clicks change
 * currentPage and rebuild the page. Header clicks hand the chosen ordering to the view model. A
 * single alert tooltip is kept in shared state and closed on nearly every touch, scroll, layout or
 * lifecycle change.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.databinding.ContactcenterYourAgentsFragmentBinding
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert
import com.valrivio.fuzeapp.domain.model.sit.SupervisedAgent
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser
import com.valrivio.fuzeapp.ui.base.FuzeItemDecorator
import com.valrivio.fuzeapp.ui.base.fragments.SearchableFragment
import com.valrivio.fuzeapp.ui.fuzecc.ContactCenterFragmentCallback
import com.valrivio.fuzeapp.ui.fuzecc.adapters.SupervisedAgentsListAdapter
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.CCQueueDetailViewModel
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel
import com.valrivio.fuzeapp.ui.fuzecc.widgets.SITPagerView
import com.valrivio.fuzeapp.ui.widget.ViewTooltip
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager
import com.valrivio.fuzeapp.util.show
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both the pager widgets and the list adapter call back into this fragment for page clicks, row
 * touches, sign-in and alert taps.
 */
class CCYourAgentsFragment : SearchableFragment(), SITPagerView.SITPagerViewCallback, SupervisedAgentsListAdapter.Callback {
    /**
     * Scoped to the hosting activity, so this fragment reads the same supervisedUsers and alerts
     * as any other fragment of that activity.
     */
    val viewModel by activityViewModels<ContactCenterViewModel>()

    private lateinit var binding: ContactcenterYourAgentsFragmentBinding
    private lateinit var owner: LifecycleOwner

    var callback: ContactCenterFragmentCallback? = null
    private var agentsAdapter: SupervisedAgentsListAdapter? = null
    /**
     * Holds the latest list rebuild so that a newer rebuild, or destroying the view, can cancel
     * it; the coroutine scope it runs in is not tied to the lifecycle.
     */
    private var updateJob: Job? = null

    /**
     * Only the most recent alert tooltip is kept; showAlertTooltip closes it before building a new
     * one.
     */
    private var tooltip: ViewTooltip? = null
    var tooltipVisible = false
        set(value) {
            field = value
        }

    var order = CCQueueDetailViewModel.Order.DESC
    /**
     * Starts as status, descending; sortAgentsBy replaces it and updateSortIcons reads it to
     * choose the header arrows.
     */
    var agentListOrder: Pair<CCQueueDetailsFragment.OrderBy, CCQueueDetailViewModel.Order> = Pair(CCQueueDetailsFragment.OrderBy.STATUS, order)

    /**
     * One-based page number; page N covers users (N-1)*15 up to N*15 of the filtered list.
     */
    var currentPage = 1
        set(newPage) {
            field = newPage
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        owner = this
        // Keeps this instance, and with it currentPage and agentListOrder, when the activity is
        // recreated for a configuration change.
        retainInstance = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.contactcenter_your_agents_fragment, container, false)
        binding = ContactcenterYourAgentsFragmentBinding.bind(view)
        // Returning false closes the tooltip but still lets the scroll view handle the touch.
        binding.scrollView.setOnTouchListener { _, _ -> hideTooltip(); false }
        // Hide the tooltip when the layout's bottom edge moves
        view.rootView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (oldBottom != bottom)
                hideTooltip()
        }

        // Portrait gets 130dp of bottom padding, converted to pixels; landscape gets none.
        val paddingDp = if (UiUtil.isInLandscape(context)) 0f else 130f
        binding.root.setPadding(0,0,0, UiUtil.convertDpToPixel(paddingDp).toInt())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAgentList()
        setupTopSectionTitles()
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed; null
        // emissions leave the screen as it is.
        viewModel.supervisedUsers.observe(viewLifecycleOwner) { users ->
            if (users != null) {
                setEmptyStateVisible(users.isEmpty())
                updateTopSection(users)
                updateAgentList()
            }
        }

        viewModel.alerts.observe(viewLifecycleOwner) { alerts ->
            updateAlerts(alerts)
        }

        // Restores the page selection, which survives recreation because the instance is retained.
        binding.pagerTop.setSelectedPage(currentPage)
    }

    private fun setEmptyStateVisible(isEmpty: Boolean) {
        if (isEmpty) {
            binding.emptyScreen.root.show()
            binding.scrollView.hide()
        } else {
            binding.emptyScreen.root.hide()
            binding.scrollView.show()
        }
    }

    /**
     * Active and signed-in are judged only from each user's highest-priority agent, but completed
     * sums callsTaken across all of the user's agents. For example, a user whose agents took 3 and
     * 2 calls adds 5.
     */
    private fun updateTopSection(users: List<SupervisedUser>) {
        var active = 0
        var signedIn = 0
        var onCall = 0
        var completed = 0
        for (user in users) {
            val agent = user.getHighestPriorityAgent()
            if (agent.isUserAvailable()) active++
            if (agent.isUserLoggedIn()) signedIn++
            if (user.onQueueCall()) onCall++
            completed += user.agents.sumOf { queuedAgent -> queuedAgent.attributes.callsTaken }
        }

        binding.topSectionContent.active.value.text = active.toString()
        binding.topSectionContent.signedin.value.text = signedIn.toString()
        binding.topSectionContent.oncall.value.text = onCall.toString()
        binding.topSectionContent.completed.value.text = completed.toString()
    }

    private fun setupAgentList() {
        val divider: Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.fuze_divider_list)
        // Adds the divider only when no decoration exists, so repeated setup does not stack
        // dividers.
        if (binding.agentsRecyclerview.itemDecorationCount == 0) {
            binding.agentsRecyclerview.addItemDecoration(object : FuzeItemDecorator(divider) {
                public override fun shouldIgnore(position: Int): Boolean {
                    return false // Don't ignore any items
                }
            })
        }

        binding.agentsHeader.agentToggle.setOnClickListener { sortAgentsBy(CCQueueDetailsFragment.OrderBy.AGENTS) }
        binding.agentsHeader.statusToggle.setOnClickListener { sortAgentsBy(CCQueueDetailsFragment.OrderBy.STATUS) }
        binding.agentsHeader.callsToggle.setOnClickListener { sortAgentsBy(CCQueueDetailsFragment.OrderBy.CALLS) }
        // The calls column is hidden on small screens or in portrait; this casts the context to
        // Activity, so the fragment must be attached to one.
        if(UiUtil.isSmallScreenOrPortrait(context as Activity))
            binding.agentsHeader.callsToggleContainer.hide()
        else binding.agentsHeader.callsToggleContainer.show()
    }

    private fun setupTopSectionTitles() {
        binding.topSectionContent.active.title.setText(R.string.fuzeloc_queues_active)
        binding.topSectionContent.oncall.title.setText(R.string.fuzeloc_queues_oncall)
        binding.topSectionContent.signedin.title.setText(R.string.fuzeloc_generic_signedin)
        binding.topSectionContent.completed.title.setText(R.string.fuzeloc_queues_completed)
    }

    override fun clearToolTip() {
        hideTooltip()
    }

    /**
     * Returns to the first page, because the filtered list may now be shorter than the old page
     * offset.
     */
    public override fun invalidate() {
        super.invalidate()
        currentPage = 1
        updateAgentList()
    }

    private fun updateAgentList() {
        binding.agentCard.show()
        updateJob?.cancel()
        // Copying and filtering run on Dispatchers.Default; every view change happens inside the
        // withContext(Main) block below.
        updateJob = CoroutineScope(Dispatchers.Default).launch {

            // Deep copies give this job its own snapshot, so later changes to the live list do not
            // affect it.
            var filteredUsers = viewModel.supervisedUsers.value?.map { it.deepCopy() }

            //filter
            queryString?.trim()?.let { query ->
                if (!query.isNullOrEmpty() && filteredUsers != null) {
                    // Case-insensitive substring match on displayName; users with a null name
                    // never match.
                    filteredUsers = filteredUsers?.filter { user -> user.displayName?.contains(query, ignoreCase = true) == true }
                }
            }

            // 15 agents per page
            val from = (currentPage - 1) * 15
            // Example: page 3 with 40 matches gives from 30 and to 40, so 10 rows.
            val to = min(filteredUsers?.size ?: 0, currentPage * 15)

            withContext(Dispatchers.Main) {
                // min(from, to) keeps the range valid when the list has shrunk. Page 3 with 20
                // users gives subList(20, 20), which is empty, and the empty message appears.
                val usersSubList = filteredUsers?.subList(min(from, to), to)?.toList()

                // With no query the text says there are no records; otherwise it names the quoted
                // query that matched nothing.
                if (usersSubList.isNullOrEmpty()) {
                    binding.agentsEmpty.text =
                        if(queryString?.trim().isNullOrEmpty()) getString(R.string.fuzeloc_agents_norecords)
                        else StringUtils.getFormattedStringApplayer(R.string.no_matching_agents, "\"$queryString\"")
                    binding.agentsEmpty.show()
                    binding.agentShowAll.hide()
                    binding.agentsRecyclerview.hide()
                } else {
                    // The adapter is created once and reused. It is attached to the RecyclerView
                    // only if none is set yet.
                    if (agentsAdapter == null) {
                        agentsAdapter = SupervisedAgentsListAdapter(this@CCYourAgentsFragment, MixPanelManager.FROM_YOURAGENTS, viewModel.supervisedQueueDescriptions)
                    }

                    // Only alerts that carry an agent id and count as agent-list alerts are passed
                    // in here.
                    agentsAdapter?.setAlerts(viewModel.alerts.value?.filter { alert -> alert.entityIdentifiers.agentId != null && alert.isAgentListAlert() })
                    agentsAdapter?.setQuery(queryString?.trim()?.toString() ?: "")
                    agentsAdapter?.setUsers(usersSubList)

                    if(binding.agentsRecyclerview.adapter == null) binding.agentsRecyclerview.adapter = agentsAdapter
                    binding.agentsEmpty.hide()
                    binding.agentsRecyclerview.show()
                }

                //update no of agents
                val currentListSize = filteredUsers?.size ?: 0
                val totalNumberOfItems = viewModel.supervisedUsers.value?.size
                if(queryString?.trim().isNullOrEmpty()) {
                    binding.agentShowAll.hide()
                    binding.agentNumber.text = StringUtils.getFormattedStringApplayer(R.string.fuzecc_multiple_agents, totalNumberOfItems)

                } else {
                    binding.agentNumber.text = "${StringUtils.getFormattedStringApplayer(R.string.number_of_matching_agents, currentListSize, totalNumberOfItems)} -"
                    binding.agentShowAll.show()
                    // Clearing the search empties the stored query and asks the host callback to
                    // clear its search field.
                    binding.agentShowAll.setOnClickListener {
                        hideTooltip()
                        mQueryString = ""
                        callback?.clearSearch()
                    }
                }
                updateSortIcons()

                //pager setup
                binding.pagerTop.setup(currentListSize, 15, this@CCYourAgentsFragment, currentPage)
                binding.pagerBottom.setup(currentListSize, 15, this@CCYourAgentsFragment, currentPage, true)
            }
        }
    }

    private fun updateAlerts(alerts: List<CCAlert>?) {
        // Live alert updates keep only agent-list alerts that carry a queue name.
        val agentAlerts = alerts?.filter { alert -> alert.entityIdentifiers.queueName != null && alert.isAgentListAlert() }
        agentsAdapter?.updateAlerts(agentAlerts)
    }

    override fun onAgentRowTouched(user: SupervisedUser) {
        hideTooltip()
        CCAgentOptionsFragment.show(requireActivity(), user, MixPanelManager.FROM_YOURAGENTS)
    }

    override fun onQueueRowTouched(agent: SupervisedAgent) {
        hideTooltip()
        // Falls back to the raw queue name when no description is known for it.
        CCAgentDetailsFragment.show(requireContext(),
            agent.asAgent, MixPanelManager.FROM_YOURAGENTS, false,
            viewModel.supervisedQueueDescriptions[agent.attributes.queueName] ?: agent.attributes.queueName)
    }

    override fun onLoginTouched(user: SupervisedUser) {
        hideTooltip()
        AgentSignInDialogFragment(user).show(requireActivity())
    }

    private fun sortAgentsBy(option: CCQueueDetailsFragment.OrderBy) {
        hideTooltip()
        // Clicking the column already sorted descending flips it to ascending; any other click
        // sorts descending. Status DESC, then status, gives ASC; clicking again gives DESC;
        // clicking calls gives calls DESC.
        val newOrder = if (agentListOrder.first == option && agentListOrder.second == CCQueueDetailViewModel.Order.DESC)
            CCQueueDetailViewModel.Order.ASC
        else CCQueueDetailViewModel.Order.DESC

        agentListOrder = Pair(option, newOrder)

        // Sends the current users, or an empty list if none are loaded, to the view model for
        // reordering. The icons are refreshed at once, without waiting for the list.
        viewModel.orderAgentsBy(agentListOrder, viewModel.supervisedUsers.value ?: mutableListOf(), false)
        updateSortIcons()
    }

    override fun onPageClicked(page: Int, batch: Int, scrollToTop: Boolean) {
        hideTooltip()
        // Clicking the page already shown does nothing. Otherwise both pagers are kept on the same
        // page and batch before the list is rebuilt.
        if(page == currentPage) return
        currentPage = page
        binding.pagerTop.setSelectedPage(page)
        binding.pagerBottom.setSelectedPage(page)
        binding.pagerTop.setPageBatch(batch)
        binding.pagerBottom.setPageBatch(batch)
        if (scrollToTop)
            scrollToPager()

        updateAgentList()
    }

    override fun onAlertTouched(alertType: CCAlert.CCAlertType, value: String, view: View) {
        showAlertTooltip(alertType, value, view)
    }


    /**
     * Closes any existing tooltip first. The onDisplay and onHide hooks keep tooltipVisible
     * matched to what is on screen, and a click on the tooltip also hides it.
     */
    private fun showAlertTooltip(type: CCAlert.CCAlertType, value: String, view: View) {
        val context = view.context
        hideTooltip()
        tooltip = ViewTooltip.on(view)
            .align(ViewTooltip.ALIGN.CENTER).position(ViewTooltip.Position.TOP).corner(30)
            .textColor(ResourceUtils.getColor(context, R.color.app_bg))
            .text(SITHelpers.getTooltipText(type, value)).color(ResourceUtils.getColor(context, R.color.generic_text_color))
            .clickToHide(true).duration(92233720368L).withShadow(false)
            .onDisplay { tooltipVisible = true }
            .onHide { tooltipVisible = false }
        tooltip?.show()
    }

    /**
     * The tooltip reference is kept after closing, so later calls close the same tooltip again.
     */
    fun hideTooltip() {
        tooltip?.let {
            tooltipVisible = false
            it.close()
        }
    }

    /**
     * The tooltip is closed before the fragment is hidden, so it does not stay floating over
     * another screen.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden)
            hideTooltip()

        super.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        hideTooltip()
        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        hideTooltip()
    }

    override fun onDestroyView() {
        // Cancels any pending rebuild so its main-thread block does not write to views being torn
        // down.
        updateJob?.cancel()
        super.onDestroyView()
    }

    private fun scrollToPager() {
        // Posting waits for layout, so pagerTop.top holds its laid-out position when the scroll
        // starts.
        binding.scrollView.post { -> binding.scrollView.smoothScrollTo(0, binding.pagerTop.top) }
    }

    private fun updateSortIcons() {
        val toggles = arrayOf(binding.agentsHeader.agentToggle, binding.agentsHeader.statusToggle, binding.agentsHeader.callsToggle)

        val values = listOf(
            CCQueueDetailsFragment.OrderBy.AGENTS,
            CCQueueDetailsFragment.OrderBy.STATUS,
            CCQueueDetailsFragment.OrderBy.CALLS,
            CCQueueDetailsFragment.OrderBy.CALL_TIME)

        // The loop runs over the three header toggles, pairing each with the ordering value at the
        // same index. The active column shows an up or down arrow and the others show the
        // unselected arrow.
        for (i in toggles.indices) {
            val iconRes =
                if (agentListOrder.first == values[i]) {
                    if (agentListOrder.second == CCQueueDetailViewModel.Order.DESC)
                        R.drawable.ic_cc_arrow_down else R.drawable.ic_cc_arrow_up
                } else R.drawable.ic_cc_arrow_unselected

            toggles[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
        }
    }

    companion object {
        /**
         * Creates the fragment with the host callback attached; the show-all action uses that
         * callback to clear the search.
         */
        fun getInstance(callback: ContactCenterFragmentCallback): CCYourAgentsFragment {
            return CCYourAgentsFragment().apply {
                this.callback = callback
            }
        }
    }
}
