package com.valrivio.fuzeapp.ui.fuzecc.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser
import com.valrivio.fuzeapp.ui.fuzecc.fragments.CCQueueDetailsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactCenterViewModel : ViewModel() {
    class CallQueueNameComparator: Comparator<CallQueue> {
        override fun compare(o1: CallQueue, o2: CallQueue): Int {
            // Comparing lowercased names makes the sort case-insensitive. The descending
            // comparator swaps the operands.
            return compareValues(o1.displayName.lowercase(), o2.displayName.lowercase())
        }
    }

    class CallQueueNameDescendingComparator: Comparator<CallQueue> {
        override fun compare(o1: CallQueue, o2: CallQueue): Int {
            return compareValues(o2.displayName.lowercase(), o1.displayName.lowercase())
        }
    }

    val supervisedUsers by lazy { MutableLiveData<List<SupervisedUser>>() }
    val watchedUsers by lazy { MutableLiveData<List<SupervisedUser>>() }
    var watchedUsersListOrder: Pair<CCQueueDetailsFragment.OrderBy, CCQueueDetailViewModel.Order> = Pair(CCQueueDetailsFragment.OrderBy.STATUS, CCQueueDetailViewModel.Order.ASC)
    var supervisedUsersListOrder: Pair<CCQueueDetailsFragment.OrderBy, CCQueueDetailViewModel.Order> = Pair(CCQueueDetailsFragment.OrderBy.STATUS, CCQueueDetailViewModel.Order.ASC)

    val supervisedQueues by lazy { MutableLiveData<List<CallQueue>>() }

    fun orderAgentsBy(watchedList: Boolean, order: Pair<CCQueueDetailsFragment.OrderBy, CCQueueDetailViewModel.Order>, users: List<SupervisedUser>) {
        viewModelScope.launch {
            // Sorting runs off the main thread, so results are published with postValue, which may
            // be called from any thread.
            withContext(Dispatchers.Default) {
                if (watchedList) {
                    // The requested order is stored before sorting starts, so it is recorded even
                    // while the sorted list is still pending.
                    watchedUsersListOrder = order
                } else {
                    supervisedUsersListOrder = order
                }

                // Status sorting: agent status priority first, then call connect time or idle start time
                val sorted = if (order.second == CCQueueDetailViewModel.Order.DESC) {
                    if (order.first == CCQueueDetailsFragment.OrderBy.STATUS) {
                        users.sortedWith(compareBy({
                                user -> user.getAgentStatusPriority().toString()
                        }, {
                            // Ties on priority fall back to the first call's connect time when on
                            // a call, otherwise to the first peer's idle start time. A missing
                            // value is null and sorts first.
                            user -> if (user.isOnCall()) user.getOnCallAgent()?.attributes?.peers?.firstOrNull()?.calls?.firstOrNull()?.connectTime else user.getHighestPriorityAgent().attributes.peers.firstOrNull()?.idleStartTime
                        }))
                    } else {
                        // Order keys other than AGENTS, CALL_TIME and CALLS give null for both
                        // users. compareValues then returns 0, and the stable sort keeps the input
                        // order.
                        users.sortedWith { user1, user2 ->
                            val user1Compare = when (order.first) {
                                CCQueueDetailsFragment.OrderBy.AGENTS -> user1.displayName?.lowercase()
                                CCQueueDetailsFragment.OrderBy.CALL_TIME, CCQueueDetailsFragment.OrderBy.CALLS -> user1.callsCompleted.toString()
                                else -> null
                            }

                            val user2Compare = when (order.first) {
                                CCQueueDetailsFragment.OrderBy.AGENTS -> user2.displayName?.lowercase()
                                CCQueueDetailsFragment.OrderBy.CALL_TIME, CCQueueDetailsFragment.OrderBy.CALLS -> user2.callsCompleted.toString()
                                else -> null
                            }

                            compareValues(user1Compare, user2Compare)
                        }
                    }
                } else {
                    if (order.first == CCQueueDetailsFragment.OrderBy.STATUS) {
                        users.sortedWith(compareBy({
                            // Negating the priority puts the highest priority first in this ASC
                            // branch.
                            user -> -user.getAgentStatusPriority()
                        }, {
                            // Bitwise inversion maps t to -t-1 and reverses the time order: 200
                            // becomes -201 and sorts before 100, which becomes -101, so the latest
                            // time comes first. A null key sorts before any time.
                            user -> if (user.isOnCall()) user.getOnCallAgent()?.attributes?.peers?.firstOrNull()?.calls?.firstOrNull()?.connectTime?.inv() else user.getHighestPriorityAgent().attributes.peers.firstOrNull()?.idleStartTime?.inv()
                        }))
                    } else {
                        users.sortedWith { user1, user2 ->
                            val user1Compare = when (order.first) {
                                CCQueueDetailsFragment.OrderBy.AGENTS -> user1.displayName?.lowercase()
                                CCQueueDetailsFragment.OrderBy.CALL_TIME, CCQueueDetailsFragment.OrderBy.CALLS -> user1.callsCompleted.toString()
                                else -> null
                            }

                            val user2Compare = when (order.first) {
                                CCQueueDetailsFragment.OrderBy.AGENTS -> user2.displayName?.lowercase()
                                CCQueueDetailsFragment.OrderBy.CALL_TIME, CCQueueDetailsFragment.OrderBy.CALLS -> user2.callsCompleted.toString()
                                else -> null
                            }

                            // The arguments are swapped, so ASC gives reverse order here, while
                            // the DESC branch compares in natural order.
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

}
