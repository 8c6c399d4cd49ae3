/*
 * Shows a supervisor's watch list of agents: summary counts at the top, then a sortable,
 * searchable agent list split into pages of 15, with tooltips for agent alerts. Observers set up
 * in onViewCreated on the activity-scoped ContactCenterViewModel (watched users, supervised users,
 * alerts) drive the screen. Each list rebuild runs as a coroutine. It filters watched users by the
 * search query off the main thread, then cuts out the current page and hands it to
 * SupervisedAgentsListAdapter and both pager views on the main thread. Row, alert, sort-header and
 * pager taps call back into this class, and most interactions first close any open alert tooltip.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.databinding.ContactcenterWatchlistFragmentBinding
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert
import com.valrivio.fuzeapp.domain.model.sit.SupervisedAgent
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser
import com.valrivio.fuzeapp.ui.base.FuzeItemDecorator
import com.valrivio.fuzeapp.ui.base.fragments.SearchableFragment
import com.valrivio.fuzeapp.ui.fuzecc.ContactCenterFragmentCallback
import com.valrivio.fuzeapp.ui.fuzecc.adapters.SupervisedAgentsListAdapter
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCQueueDetailsFragment.OrderBy
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.CCQueueDetailViewModel
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel
import com.valrivio.fuzeapp.ui.fuzecc.widgets.SITPagerView
import com.valrivio.fuzeapp.ui.widget.ViewTooltip
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

class CCWatchListFragment : SearchableFragment(), SITPagerView.SITPagerViewCallback,
    SupervisedAgentsListAdapter.Callback {

    lateinit var binding: ContactcenterWatchlistFragmentBinding
    var callback: ContactCenterFragmentCallback? = null
    var agentsAdapter: SupervisedAgentsListAdapter? = null
    private var tooltip: ViewTooltip? = null
    private var owner: LifecycleOwner? = null
    val viewModel by activityViewModels<ContactCenterViewModel>()
    var tooltipVisible = false
    /**
     * Only seeds agentListOrder; sortAgentsBy uses its own local DESC value instead of this field.
     */
    var order = CCQueueDetailViewModel.Order.DESC
    /**
     * Current sort column and direction, shared by sortAgentsBy, updateSortIcons and the view
     * model ordering call. Starts as STATUS, descending.
     */
    var agentListOrder: Pair<OrderBy, CCQueueDetailViewModel.Order> = Pair(OrderBy.STATUS, order)
    /**
     * One-based page index; rows shown are (currentPage - 1) * 15 up to currentPage * 15, capped
     * at the list size.
     */
    var currentPage = 1
    /**
     * The running list rebuild. It is cancelled before each new one starts and when the view is
     * destroyed.
     */
    private var updateJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        owner = this
        // Keeps this fragment instance across configuration changes, so fields such as
        // currentPage, agentListOrder and agentsAdapter survive rotation.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.contactcenter_watchlist_fragment, container, false)
        binding = ContactcenterWatchlistFragmentBinding.bind(view)
        // The listener returns false, so it only closes the tooltip and the scroll view still
        // scrolls.
        binding.scrollView.setOnTouchListener { v, event -> onScrollViewTouched(v, event) }
        view.rootView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onRootLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }

        // Portrait layouts get a 130dp bottom padding; landscape gets none.
        val paddingDp = if (UiUtil.isInLandscape(context)) 0F else 130F
        binding.root.setPadding(0, 0, 0, UiUtil.convertDpToPixel(paddingDp).toInt())

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAgentsList()
        setupTopSectionTitles()

        // Watched users drive the empty state, the counts and the list. Supervised users only
        // affect the add button's dimming. Alerts only refresh the adapter's alert markers.
        viewModel.watchedUsers.observe(viewLifecycleOwner) { onWatchedUsersChanged(it) }
        viewModel.supervisedUsers.observe(viewLifecycleOwner) { onSupervisedUsersChanged(it) }
        viewModel.alerts.observe(viewLifecycleOwner) { onAlertsChanged(it) }

        // Restores the selected page on the top pager; the bottom pager is set up when the list is
        // first built.
        binding.pagerTop.setSelectedPage(currentPage)

        // Half opacity marks that every agent is already watched; onAddAgentClicked then shows a
        // toast instead of the picker.
        binding.actionAddAgent.alpha = if (viewModel.allAgentsAreWatched()) 0.5f else 1f
        binding.actionAddAgent.setOnClickListener { onAddAgentClicked(it) }

        binding.emptyScreen.addAgentsButton.setOnClickListener { onAddAgentsEmptyClicked(it) }
    }

    override fun onPause() {
        super.onPause()
        hideTooltip()
    }

    override fun onDestroyView() {
        // Stops an in-flight rebuild so its main-thread block cannot touch the binding after the
        // view is gone.
        updateJob?.cancel()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        hideTooltip()
        super.onConfigurationChanged(newConfig)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            hideTooltip()
        }
        super.onHiddenChanged(hidden)
    }

    override fun onAgentRowTouched(user: SupervisedUser) {
        hideTooltip()
        CCAgentOptionsFragment.show(requireActivity(), user, MixPanelManager.FROM_WATCHLIST)
    }

    override fun onAlertTouched(alertType: CCAlert.CCAlertType, value: String, view: View) {
        showAlertTooltip(alertType, value, view)
    }

    override fun onLoginTouched(user: SupervisedUser) {
        hideTooltip()
        AgentSignInDialogFragment(user).show(requireActivity())
    }

    override fun onQueueRowTouched(agent: SupervisedAgent) {

        hideTooltip()
        CCAgentDetailsFragment.show(
            requireContext(),
            agent.asAgent,
            MixPanelManager.FROM_WATCHLIST,
            false,
            viewModel.supervisedQueueDescriptions[agent.attributes.queueName] ?: agent.attributes.queueName
        )
    }

    override fun clearToolTip() {
        hideTooltip()
    }

    /**
     * Restarts from page 1 before rebuilding. Otherwise a shorter filtered list could leave
     * currentPage past its end: with 40 matches and page 4, the slice is 40..40 and the list would
     * show as empty.
     */
    override fun invalidate() {
        super.invalidate()

        currentPage = 1
        updateWatchedAgentsList()
    }

    /**
     * Both pagers are kept on the same page and batch. Re-clicking the current page only closes
     * the tooltip and skips the rebuild.
     */
    override fun onPageClicked(page: Int, from: Int, scrollToTop: Boolean) {

        hideTooltip()

        if (page == currentPage) {
            return
        }

        currentPage = page
        binding.pagerTop.setSelectedPage(page)
        binding.pagerBottom.setSelectedPage(page)

        binding.pagerTop.setPageBatch(from)
        binding.pagerBottom.setPageBatch(from)

        if (scrollToTop) {
            scrollToPagerTop()
        }

        updateWatchedAgentsList()
    }

    /**
     * Picks each header's arrow by index: the active column gets down for DESC or up for ASC, the
     * others get the unselected arrow. Only three header views exist, so the fourth sortMap entry,
     * CALL_TIME, is never read.
     */
    fun updateSortIcons() {
        val iconViews =
            arrayOf(
                binding.agentsHeader.agentToggle,
                binding.agentsHeader.statusToggle,
                binding.agentsHeader.callsToggle
            )
        val sortMap = listOf(
            OrderBy.AGENTS,
            OrderBy.STATUS,
            OrderBy.CALLS,
            OrderBy.CALL_TIME
        )

        for (indx in iconViews.indices) {
            val icon = iconViews[indx]

            val drawable = if (agentListOrder.first == sortMap[indx]) {
                if (agentListOrder.second == CCQueueDetailViewModel.Order.DESC) R.drawable.ic_cc_arrow_down else R.drawable.ic_cc_arrow_up
            } else {
                R.drawable.ic_cc_arrow_unselected
            }

            icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
        }
    }

    private fun setupAgentsList() {
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.fuze_divider_list)
        // Adds the divider only when none is attached, so repeated setup does not stack several
        // dividers.
        if (binding.agentsRecyclerview.itemDecorationCount == 0) {
            binding.agentsRecyclerview.addItemDecoration(object : FuzeItemDecorator(divider) {
                override fun shouldIgnore(position: Int) = false
            })
        }

        binding.agentsHeader.agentToggle.setOnClickListener(::onAgentsToggleClicked)
        binding.agentsHeader.statusToggle.setOnClickListener(::onStatusToggleClicked)
        binding.agentsHeader.callsToggle.setOnClickListener(::onCallsToggleClicked)

        // Casts context to Activity. The calls column is hidden on small screens and in portrait.
        if (UiUtil.isSmallScreenOrPortrait(context as Activity)) {
            binding.agentsHeader.callsToggleContainer.hide()

        } else {
            binding.agentsHeader.callsToggleContainer.show()
        }
    }

    private fun onCallsToggleClicked(view: View) {
        sortAgentsBy(OrderBy.CALLS)
    }

    private fun onAgentsToggleClicked(view: View) {
        sortAgentsBy(OrderBy.AGENTS)
    }

    private fun onStatusToggleClicked(view: View) {
        sortAgentsBy(OrderBy.STATUS)
    }

    private fun setupTopSectionTitles() {
        binding.topSectionContent.active.title.setText(R.string.fuzeloc_queues_active)
        binding.topSectionContent.oncall.title.setText(R.string.fuzeloc_queues_oncall)
        binding.topSectionContent.signedin.title.setText(R.string.fuzeloc_generic_signedin)
        binding.topSectionContent.completed.title.setText(R.string.fuzeloc_queues_completed)
    }

    /**
     * Closes any open tooltip first, so at most one tooltip is tracked in the tooltip field. The
     * new tooltip sits above the tapped view and closes on tap.
     */
    private fun showAlertTooltip(type: CCAlert.CCAlertType, text: String, view: View) {
        val context = view.context

        hideTooltip()
        tooltip = ViewTooltip
            .on(view)
            .align(ViewTooltip.ALIGN.CENTER)
            .position(ViewTooltip.Position.TOP)
            .corner(30)
            .textColor(ResourceUtils.getColor(context, R.color.app_bg))
            .text(SITHelpers.getTooltipText(type, text))
            .color(ResourceUtils.getColor(context, R.color.generic_text_color))
            .clickToHide(true)
            .duration(92233720368L)
            .withShadow(false)
            .onDisplay { onTooltipDisplayed(it) }
            .onHide { onTooltipHidden(it) }

        // Safe to assert non-null here, since tooltip was assigned just above.
        tooltip!!.show()
    }

    private fun onTooltipDisplayed(v: View) {
        tooltipVisible = true
    }

    private fun onTooltipHidden(v: View) {
        tooltipVisible = false
    }

    /**
     * Toggles direction only when the same column is already descending; otherwise sorts
     * descending. Example: tapping CALLS while sorted by STATUS gives CALLS/DESC. Tapping CALLS
     * again gives CALLS/ASC, and a third tap returns to CALLS/DESC.
     */
    private fun sortAgentsBy(orderBy: OrderBy) {
        hideTooltip()

        val order = CCQueueDetailViewModel.Order.DESC

        val newOrder =
            if (agentListOrder.first == orderBy && agentListOrder.second == order) CCQueueDetailViewModel.Order.ASC else order
        agentListOrder = Pair(orderBy, newOrder)

        // Passes the full watched list, or an empty one when none is loaded yet. The reordered
        // result is expected to come back through the watchedUsers observer, which rebuilds the
        // page.
        viewModel.orderAgentsBy(agentListOrder, viewModel.watchedUsers.value ?: ArrayList(), true)
        updateSortIcons()
    }

    /**
     * Alerts are filtered here by a non-null queue name. The rebuild in updateWatchedAgentsList
     * filters by a non-null agent id instead.
     */
    private fun updateAlerts(alerts: List<CCAlert>?) {
        agentsAdapter?.updateAlerts(alerts?.filter { alert: CCAlert ->
            (alert.entityIdentifiers.queueName != null && alert.isAgentListAlert)
        })
    }

    /**
     * Leaves the tooltip reference in place after closing it, so later calls close it again.
     */
    fun hideTooltip() {
        if (tooltip != null) {
            tooltipVisible = false
            tooltip!!.close()
        }
    }

    private fun scrollToPagerTop() {
        // Posting delays the scroll until after pending layout, so pagerTop.top reflects the page
        // just drawn.
        binding.scrollView.post { performScrollToPagerTop() }
    }

    private fun performScrollToPagerTop() {

        val y = binding.pagerTop.top

        binding.scrollView.smoothScrollTo(0, y)
    }

    private fun setEmptyStateVisible(visible: Boolean) {
        if (visible) {
            binding.emptyScreen.root.show()
            binding.scrollView.hide()

        } else {
            binding.emptyScreen.root.hide()
            binding.scrollView.show()
        }
    }

    /**
     * Availability and sign-in come from each user's highest-priority agent only. Completed calls
     * add callsTaken over all of the user's agents. Example: a user with agents that took 3 and 5
     * calls adds 8.
     */
    private fun updateTopSectionCounts(users: List<SupervisedUser>) {

        var activeAgents = 0
        var signedInAgents = 0
        var onCallAgents = 0
        var completedCalls = 0

        for (user in users) {
            val agent = user.getHighestPriorityAgent()

            if (agent.isUserAvailable) {
                activeAgents++
            }

            if (agent.isUserLoggedIn) {
                signedInAgents++
            }

            if (user.onQueueCall()) {
                onCallAgents += 1
            }

            var taken = 0
            for (agent1 in user.agents) {
                taken += agent1.attributes.callsTaken
            }

            completedCalls += taken
        }

        binding.topSectionContent.active.value.text = activeAgents.toString()

        binding.topSectionContent.signedin.value.text = signedInAgents.toString()

        binding.topSectionContent.oncall.value.text = onCallAgents.toString()
        binding.topSectionContent.completed.value.text = completedCalls.toString()
    }

    private fun updateWatchedAgentsList() {

        binding.agentCard.show()

        // Cancelling first means an older, slower rebuild cannot overwrite the newest page.
        updateJob?.cancel()
        updateJob = CoroutineScope(Dispatchers.Default).launch {

            var users = viewModel.watchedUsers.value?.map { it.deepCopy() }
            var filteredUsers =  viewModel.watchedUsers.value

            if (filteredUsers != null) {
                // Filtering is a case-insensitive substring match on display name against the
                // trimmed query. Users with no display name never match.
                if (!getQueryString()?.trim().isNullOrEmpty()) {
                    val tempUsers: MutableList<SupervisedUser>  = ArrayList()

                    for (user in filteredUsers) {
                        if (user.getDisplayName()?.contains(getQueryString().trim(), ignoreCase = true) == true) {
                            tempUsers.add(user)
                        }
                    }
                    filteredUsers = tempUsers
                }
                users = filteredUsers
            }

            // Example: 40 users on page 3 gives pageEnd = min(40, 45) = 40 and pageStart = min(30,
            // 40) = 30, so rows 30..39. Capping pageStart at pageEnd yields an empty slice rather
            // than an invalid range.
            val pageEnd = min(users?.count() ?: 0, currentPage * 15)
            val pageStart = min((currentPage - 1) * 15, pageEnd)

            // Views and the adapter must be updated on the main thread, so the page slicing and UI
            // work happen here.
            withContext(Dispatchers.Main) {

                val batch = users?.subList(pageStart, pageEnd)?.toList()

                // An empty page shows "no records" without a query and a "no matching agents"
                // message quoting the raw query with one.
                if (batch == null || batch.isEmpty()) {
                    val queryString = getQueryString()?.trim();
                    val message: String = if (queryString.isNullOrEmpty()) {
                        getString(R.string.fuzeloc_agents_norecords)
                    } else {
                        StringUtils.getFormattedStringApplayer(R.string.no_matching_agents, """"${getQueryString()}"""")
                    }
                    binding.agentsEmpty.text = message
                    binding.agentsEmpty.show()
                    binding.agentShowAll.hide()
                    binding.agentsRecyclerview.hide()

                } else {

                    // The adapter is created once and reused; later rebuilds only replace its
                    // alerts, query and users.
                    if (agentsAdapter == null) {
                        agentsAdapter = SupervisedAgentsListAdapter(
                            this@CCWatchListFragment,
                            MixPanelManager.FROM_WATCHLIST,
                            viewModel.supervisedQueueDescriptions
                        )
                    }

                    agentsAdapter?.setAlerts(viewModel.alerts.value?.filter { alert: CCAlert ->
                        (alert.entityIdentifiers.agentId != null && alert.isAgentListAlert)
                    })
                    agentsAdapter?.setQuery(getQueryString()?.trim() ?: "");
                    agentsAdapter?.setUsers(batch)

                    // Attaches the adapter only once, so rebuilds do not reset the RecyclerView's
                    // adapter.
                    if (binding.agentsRecyclerview.adapter == null) {
                        binding.agentsRecyclerview.adapter = agentsAdapter
                    }

                    binding.agentsEmpty.hide()
                    binding.agentsRecyclerview.show()
                }

                // The pagers count filtered users, while the header's total comes from the
                // unfiltered watched list.
                val filteredUsersCount = users?.count() ?: 0
                val totalUsers = viewModel.watchedUsers.value?.size

                if (getQueryString()?.trim().isNullOrEmpty()) {
                    binding.agentShowAll.hide()
                    binding.agentNumber.text = StringUtils.getFormattedStringApplayer(
                        R.string.fuzecc_multiple_agents, totalUsers
                    )

                } else {
                    binding.agentNumber.text = StringUtils.getFormattedStringApplayer(
                        R.string.number_of_matching_agents,
                        filteredUsersCount,
                        totalUsers
                    ) + " -"
                    binding.agentShowAll.show()
                    binding.agentShowAll.setOnClickListener { onShowAllClicked(it) }
                }

                updateSortIcons()

                // Both pagers get the same filtered count and page size of 15, so their page
                // counts match.
                binding.pagerTop.setup(filteredUsersCount, 15, this@CCWatchListFragment, currentPage)
                binding.pagerBottom.setup(
                    filteredUsersCount,
                    15,
                    this@CCWatchListFragment,
                    currentPage,
                    true
                )
            }
        }
    }

    private fun onScrollViewTouched(v: View, event: MotionEvent): Boolean {
        hideTooltip()
        return false
    }

    private fun onRootLayoutChanged(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {

        // A move of the root's bottom edge shifts the views a tooltip is anchored to, so the
        // tooltip is closed.
        if (oldBottom != bottom) {
            hideTooltip()
        }
    }

    private fun onWatchedUsersChanged(users: List<SupervisedUser>?) {
        // A null list is ignored, leaving the screen as it was.
        users?.let {
            setEmptyStateVisible(it.isEmpty())
            updateTopSectionCounts(it)
            updateWatchedAgentsList()
            binding.actionAddAgent.alpha = if (viewModel.allAgentsAreWatched()) 0.5f else 1f
        }
    }

    private fun onSupervisedUsersChanged(list: List<SupervisedUser?>?) {
        binding.actionAddAgent.alpha = if (viewModel.allAgentsAreWatched()) 0.5f else 1f
    }

    private fun onAlertsChanged(list: List<CCAlert>?) {
        updateAlerts(list)
    }

    private fun onAddAgentClicked(view: View) {

        // Once everyone is watched the picker has nothing to offer, so a toast is shown instead.
        if (viewModel.allAgentsAreWatched()) {
            Toast.makeText(
                context,
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_all_agents_added),
                Toast.LENGTH_SHORT
            ).show()

        } else {
            CCWatchListPickerFragment.getInstance()
                .show(childFragmentManager.beginTransaction(), "watchlistPickerFrag")
        }
    }

    /**
     * Opens the picker without the all-watched check, since this button is only on the empty
     * screen.
     */
    private fun onAddAgentsEmptyClicked(view: View) {
        CCWatchListPickerFragment.getInstance()
            .show(childFragmentManager.beginTransaction(), "watchlistPickerFrag")
    }

    /**
     * Clears the inherited query field right away. Resetting the search UI is left to the
     * callback, which is null unless getInstance set it.
     */
    private fun onShowAllClicked(view: View) {
        hideTooltip()
        mQueryString = ""
        callback?.clearSearch()
    }

    companion object {
        /**
         * The callback is set on the field directly, not passed through fragment arguments.
         */
        fun getInstance(callback: ContactCenterFragmentCallback): CCWatchListFragment {

            val fragment = CCWatchListFragment()
            fragment.callback = callback

            return fragment
        }
    }


}
