/*
 * Lists as check boxes the queues in which the supervised user is signed out, labelled by the
 * queue descriptions held in the activity's ContactCenterViewModel or else by the raw queue name.
 * The checked names collect in selectedQueues, which selectAll and each box's listener update
 * before calling onSelectionChanged.
 */
package com.valrivio.fuzeapp.ui.fuzecc.adapters

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel
import com.valrivio.fuzeapp.util.UiUtil

/**
 * One check box per queue the agent is signed out of; selectedQueues holds the names of the queues
 * checked, and onSelectionChanged runs on every change.
 */
class AgentSignInQueuesAdapter(
    agent: SupervisedUser,
    parentRecyclerView: RecyclerView,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Taken once at construction, so the list doesn't follow later sign-ins.
     */
    private val queues = agent.agents.filter { !it.isUserLoggedIn }.map { it.attributes.queueName }
    /**
     * Empty when the context doesn't resolve to an activity.
     */
    private val descriptions: Map<String, String> = UiUtil.getActivityFromContext(parentRecyclerView.context)
        ?.let { ViewModelProvider(it)[ContactCenterViewModel::class.java].supervisedQueueDescriptions }.orEmpty()
    /**
     * Keeps insertion order: selectAll adds names in list order, and toggles append at the end.
     */
    val selectedQueues = LinkedHashSet<String>()

    fun selectAll() {
        selectedQueues.addAll(queues)
        notifyDataSetChanged()
        onSelectionChanged()
    }

    override fun getItemCount() = queues.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(CheckBox(parent.context).apply { minHeight = (48 * resources.displayMetrics.density).toInt() }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val queue = queues[position]
        (holder.itemView as CheckBox).apply {
            // Cleared first so that setting isChecked on a recycled box doesn't run the listener
            // of the queue the box last showed.
            setOnCheckedChangeListener(null)
            text = descriptions[queue] ?: queue
            isChecked = queue in selectedQueues
            setOnCheckedChangeListener { _, checked ->
                if (checked) selectedQueues.add(queue) else selectedQueues.remove(queue)
                onSelectionChanged()
            }
        }
    }
}
