/*
 * Keeps a supervisor's view of contact-center queues, agents and alerts in LiveData that the UI
 * observes. load starts independent Synapse requests, and each answer passes through the shared
 * callback wrapper before being posted. loadAgents reads the supervised and the watched agents
 * page by page into one list and hands it to orderAgentsBy only once the list is complete.
 * orderAgentsBy stores the chosen order for each list, so later reloads come back sorted the same
 * way. setWatched changes the watch list and reads the watched agents again after all of its
 * requests have returned data.
 */
package com.valrivio.fuzeapp.ui.fuzecc.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valrivio.fuzeapp.controller.FuzeCallQueuesManager
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.CCQueuesWithAlertsUpdateEvent
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert
import com.valrivio.fuzeapp.domain.model.sit.SupervisedStats
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCQueueDetailsFragment
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactCenterViewModel : ViewModel() {
    class CallQueueNameComparator: Comparator<CallQueue> {
        override fun compare(o1: CallQueue, o2: CallQueue): Int {
            // Both names are lowercased, so "alpha" and "Beta" sort as a, b rather than by case.
            return compareValues(o1.displayName.lowercase(), o2.displayName.lowercase())
        }
    }

    class CallQueueNameDescendingComparator: Comparator<CallQueue> {
        override fun compare(o1: CallQueue, o2: CallQueue): Int {
            // Swapping the arguments reverses the order of CallQueueNameComparator.
            return compareValues(o2.displayName.lowercase(), o1.displayName.lowercase())
        }
    }

    /**
     * Each LiveData is created on first access; until something is posted its value is null, which
     * readers treat as an empty list.
     */
    val supervisedUsers by lazy { MutableLiveData<List<SupervisedUser>>() }
    val watchedUsers by lazy { MutableLiveData<List<SupervisedUser>>() }
    /**
     * Defaults to STATUS ascending. orderAgentsBy overwrites it, and loadAgents reads it when a
     * fresh watched list is complete.
     */
    var watchedUsersListOrder: Pair<CCQueueDetailsFragment.OrderBy, CCQueueDetailViewModel.Order> = Pair(CCQueueDetailsFragment.OrderBy.STATUS, CCQueueDetailViewModel.Order.ASC)
    var supervisedUsersListOrder: Pair<CCQueueDetailsFragment.OrderBy, CCQueueDetailViewModel.Order> = Pair(CCQueueDetailsFragment.OrderBy.STATUS, CCQueueDetailViewModel.Order.ASC)

    val supervisedQueues by lazy { MutableLiveData<List<CallQueue>>() }
    val alerts by lazy { MutableLiveData<List<CCAlert>>() }
    /** Display name of each supervised queue, by queue name. */
    val supervisedQueueDescriptions = HashMap<String, String>()

    /**
     * Reads from Synapse (the answers arrive on Retrofit's threads, hence postValue) the queues the user supervises, the supervised and the watched agents (all
     * pages, sorted in the order each list was last given) and the alerts raised now.
     */
    fun load() {
        // With no user id nothing is requested and every list keeps its current value.
        val userId = NGChatUtil.getNGUserEntityIdWithoutPrefix() ?: return
        val synapse = NetworkManager.getInstance().synapseService
        // Only the first page, offset 0 and up to PAGE_SIZE queues, is requested. The names are
        // cached before the sorted list is posted.
        synapse.getSupervisedQueues(userId, PAGE_SIZE, 0, callback { queues: List<CallQueue> ->
            queues.forEach { supervisedQueueDescriptions[it.attributes.queueName] = it.displayName }
            supervisedQueues.postValue(queues.sortedWith(CallQueueNameComparator()))
        })
        // The supervised and watched reads run alongside the queue and alert requests, with no
        // order between them. Each gets its own accumulator list.
        loadAgents(userId, false, 0, ArrayList())
        loadAgents(userId, true, 0, ArrayList())
        synapse.getCallQueueAlerts(userId, callback { raised: List<CCAlert> ->
            alerts.postValue(raised)
            // The count is of distinct queues with alerts. For example, alerts on A, A and B, plus
            // one with no queue name, give 2.
            BusProvider.getInstance().post(CCQueuesWithAlertsUpdateEvent(raised.mapNotNull { it.entityIdentifiers.queueName }.distinct().size))
        })
    }

    /**
     * Offset is the number of users gathered so far, so for a total of 250 the pages start at 0,
     * 100 and 200.
     */
    private fun loadAgents(userId: String, watchedList: Boolean, offset: Int, users: ArrayList<SupervisedUser>) {
        val onPage = callback { page: SupervisedStats ->
            users.addAll(page.users)
            // An empty page ends paging even when the total is not reached, so a server reporting
            // more users than it returns cannot cause endless requests.
            if (page.users.isNotEmpty() && users.size < page.total) {
                loadAgents(userId, watchedList, users.size, users)
            } else {
                // The list is sorted by the order last used for the same list.
                orderAgentsBy(if (watchedList) watchedUsersListOrder else supervisedUsersListOrder, users, watchedList)
            }
        }
        val synapse = NetworkManager.getInstance().synapseService
        if (watchedList) synapse.getWatchedAgents(userId, PAGE_SIZE, offset, onPage)
        else synapse.getSupervisedAgents(userId, PAGE_SIZE, offset, onPage)
    }

    /** True when every supervised agent is on the watch list. */
    fun allAgentsAreWatched(): Boolean {
        val watched = watchedUsers.value.orEmpty().map { it.userId }.toSet()
        // With no supervised agents this returns true, because all holds on an empty list.
        return supervisedUsers.value.orEmpty().all { it.userId in watched }
    }

    /** Adds the agents to, or removes them from, the watch list, then reads the watched agents again. */
    fun setWatched(users: List<SupervisedUser>, watched: Boolean) {
        val userId = NGChatUtil.getNGUserEntityIdWithoutPrefix() ?: return
        // Counts replies still owed. Only callbacks that carry data decrement it, so if any
        // request fails or returns no data the watched list is not read again. An empty users list
        // sends no requests and triggers no reload.
        val pending = AtomicInteger(users.size)
        val done = callback { _: Any ->
            if (pending.decrementAndGet() == 0) loadAgents(userId, true, 0, ArrayList())
        }
        val synapse = NetworkManager.getInstance().synapseService
        for (user in users) {
            if (watched) synapse.addAgentToWatchList(userId, user.userId, done)
            else synapse.removeAgentFromWatchList(userId, user.userId, done)
        }
    }

    /** Signs the agent's peer in to the supervised queue; the lists are read again once it is done. */
    fun login(queueName: String, peerName: String) {
        // Does nothing if the queues are not loaded yet or none has this queue name.
        supervisedQueues.value?.find { it.attributes.queueName == queueName }?.let {
            FuzeManager.getInstance().callQueuesManager.login(it, peerName, true)
        }
    }

    /**
     * onData runs only when the body holds non-null data. A non-success response has no body, so
     * it is logged with its status code instead.
     */
    private fun <T> callback(onData: (T) -> Unit) = object : Callback<FuzeResponse<T>> {
        override fun onResponse(call: Call<FuzeResponse<T>>, response: Response<FuzeResponse<T>>) {
            val data = response.body()?.data
            if (data != null) onData(data)
            else FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "synapse refused " + call.request().url + ": " + response.code())
        }

        override fun onFailure(call: Call<FuzeResponse<T>>, t: Throwable) {
            FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "synapse call failed: " + call.request().url, t)
        }
    }

    /**
     * Runs on Dispatchers.Default, hence postValue. The launch belongs to viewModelScope, so it is
     * cancelled when the ViewModel is cleared.
     */
    fun orderAgentsBy(order: Pair<CCQueueDetailsFragment.OrderBy, CCQueueDetailViewModel.Order>, users: List<SupervisedUser>, watchedList: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                if (watchedList) {
                    // The order is stored before sorting, so a reload that completes during this
                    // sort already picks up the new order.
                    watchedUsersListOrder = order
                } else {
                    supervisedUsersListOrder = order
                }

                // Status sorting: agent status priority first, then call connect time or idle start time
                val sorted = if (order.second == CCQueueDetailViewModel.Order.DESC) {
                    if (order.first == CCQueueDetailsFragment.OrderBy.STATUS) {
                        // The priority is compared as decimal text, so "10" sorts before "9". The
                        // second key is the connect or idle start time, and compareBy places null
                        // times first.
                        users.sortedWith(compareBy({
                                user -> user.getAgentStatusPriority().toString()
                        }, {
                            user -> if (user.isOnCall()) user.getOnCallAgent()?.attributes?.peers?.firstOrNull()?.calls?.firstOrNull()?.connectTime else user.getHighestPriorityAgent().attributes.peers.firstOrNull()?.idleStartTime
                        }))
                    } else {
                        // An OrderBy outside these cases makes both keys null. compareValues then
                        // returns 0, and the stable sort keeps the incoming order.
                        users.sortedWith { user1, user2 ->
                            val user1Compare = when (order.first) {
                                CCQueueDetailsFragment.OrderBy.AGENTS -> user1.displayName?.lowercase()
                                CCQueueDetailsFragment.OrderBy.CALL_TIME, CCQueueDetailsFragment.OrderBy.CALLS -> user1.callsCompleted
                                else -> null
                            }

                            val user2Compare = when (order.first) {
                                CCQueueDetailsFragment.OrderBy.AGENTS -> user2.displayName?.lowercase()
                                CCQueueDetailsFragment.OrderBy.CALL_TIME, CCQueueDetailsFragment.OrderBy.CALLS -> user2.callsCompleted
                                else -> null
                            }

                            compareValues(user1Compare, user2Compare)
                        }
                    }
                } else {
                    if (order.first == CCQueueDetailsFragment.OrderBy.STATUS) {
                        users.sortedWith(compareBy({
                            // Negating the priority puts higher priorities first.
                            user -> -user.getAgentStatusPriority()
                        }, {
                            // Bitwise inversion reverses the order of times, so later times come
                            // first. For example, 200.inv() = -201 sorts before 100.inv() = -101.
                            user -> if (user.isOnCall()) user.getOnCallAgent()?.attributes?.peers?.firstOrNull()?.calls?.firstOrNull()?.connectTime?.inv() else user.getHighestPriorityAgent().attributes.peers.firstOrNull()?.idleStartTime?.inv()
                        }))
                    } else {
                        users.sortedWith { user1, user2 ->
                            val user1Compare = when (order.first) {
                                CCQueueDetailsFragment.OrderBy.AGENTS -> user1.displayName?.lowercase()
                                CCQueueDetailsFragment.OrderBy.CALL_TIME, CCQueueDetailsFragment.OrderBy.CALLS -> user1.callsCompleted
                                else -> null
                            }

                            val user2Compare = when (order.first) {
                                CCQueueDetailsFragment.OrderBy.AGENTS -> user2.displayName?.lowercase()
                                CCQueueDetailsFragment.OrderBy.CALL_TIME, CCQueueDetailsFragment.OrderBy.CALLS -> user2.callsCompleted
                                else -> null
                            }

                            // The arguments are swapped compared with the branch above, so this
                            // comparison runs in the opposite direction.
                            compareValues(user2Compare, user1Compare)
                        }
                    }
                }.toMutableList()

                if (watchedList) {
                    watchedUsers.postValue(sorted)
                } else {
                    supervisedUsers.postValue(sorted)
                }
            }
        }
    }

    companion object {
        /**
         * The page size for both queue and agent requests.
         */
        private const val PAGE_SIZE = 100
    }
}
