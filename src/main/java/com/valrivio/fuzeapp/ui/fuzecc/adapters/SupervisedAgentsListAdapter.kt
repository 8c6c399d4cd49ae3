/*
 * Binds each SupervisedUser into a row that carries a nested list of per-queue rows, rebuilt on
 * every bind, and routes taps to the Callback. Alerts and the search query are held as adapter
 * state that binding reads: an alert is matched to a queue row by user id and queue name, and the
 * query bolds its first match in the name. setUsers and updateAlerts redraw; setAlerts and
 * setQuery only store, so a redraw must follow them.
 */
package com.valrivio.fuzeapp.ui.fuzecc.adapters

import android.app.Activity
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert
import com.valrivio.fuzeapp.domain.model.sit.SupervisedAgent
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show

/**
 * Rows of supervised users: the user's name, state (that of the agent ranking first), calls taken
 * and a sign-in action while one of the user's agents is signed out; below it one row per queue
 * the user is an agent of, with the agent's state there and the highest alert raised on it.
 */
class SupervisedAgentsListAdapter(
    private val callback: Callback,
    source: String,
    private val queueDescriptions: Map<String, String>
) : RecyclerView.Adapter<SupervisedAgentsListAdapter.ViewHolder>() {

    interface Callback {
        fun onAgentRowTouched(user: SupervisedUser)
        fun onQueueRowTouched(agent: SupervisedAgent)
        fun onLoginTouched(user: SupervisedUser)
        fun onAlertTouched(alertType: CCAlert.CCAlertType, value: String, view: View)
        fun clearToolTip()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val agentRow: View = view.findViewById(R.id.agent_row)
        val name: TextView = view.findViewById(R.id.agent_name)
        val status: TextView = view.findViewById(R.id.agent_status)
        val calls: TextView = view.findViewById(R.id.agent_calls)
        val signIn: View = view.findViewById(R.id.agent_sign_in)
        val queues: LinearLayout = view.findViewById(R.id.agent_queues)
    }

    private var users: List<SupervisedUser> = emptyList()
    /**
     * Never null: a null list given to setAlerts becomes empty.
     */
    private var alerts: List<CCAlert> = emptyList()
    /**
     * Empty means no highlighting.
     */
    private var query = ""

    fun setUsers(users: List<SupervisedUser>) {
        this.users = users
        notifyDataSetChanged()
    }

    fun setAlerts(alerts: List<CCAlert>?) {
        this.alerts = alerts.orEmpty()
    }

    fun updateAlerts(alerts: List<CCAlert>?) {
        setAlerts(alerts)
        notifyDataSetChanged()
    }

    fun setQuery(query: String) {
        this.query = query
    }

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cc_supervised_agent_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        holder.name.text = highlight(user.displayName.orEmpty())
        bindStatus(holder.status, user.getHighestPriorityAgent())
        holder.calls.text = user.callsCompleted.toString()
        // The item's context is cast straight to Activity, so the list must sit in an activity
        // context; calls are hidden on small or portrait screens.
        if (UiUtil.isSmallScreenOrPortrait(holder.itemView.context as Activity)) holder.calls.hide() else holder.calls.show()
        holder.agentRow.setOnClickListener { callback.onAgentRowTouched(user) }
        // Sign-in shows while at least one of the user's agents is signed out; a user with no
        // agents gets no sign-in.
        if (user.agents.any { !it.isUserLoggedIn }) holder.signIn.show() else holder.signIn.hide()
        holder.signIn.setOnClickListener { callback.onLoginTouched(user) }

        // Recycled holders still carry the previous user's queue rows, so these are cleared before
        // rebuilding.
        holder.queues.removeAllViews()
        val inflater = LayoutInflater.from(holder.itemView.context)
        for (agent in user.agents) {
            val row = inflater.inflate(R.layout.cc_supervised_queue_row, holder.queues, false)
            val queueName = agent.attributes.queueName
            // The label is the queue description when known, else the raw queue name.
            row.findViewById<TextView>(R.id.queue_name).text = queueDescriptions[queueName] ?: queueName
            val status = row.findViewById<TextView>(R.id.queue_status)
            bindStatus(status, agent)
            row.setOnClickListener { callback.onQueueRowTouched(agent) }

            // The highest alert raised on this agent in this queue.
            val alert = alerts.filter { it.entityIdentifiers.agentId == user.userId && it.entityIdentifiers.queueName == queueName }
                .maxByOrNull { it.level }
            val value = row.findViewById<TextView>(R.id.alert_value)
            // With no alert, the value text is null and level 0 is passed to handleAlert and
            // setRowBackgroundColor.
            value.text = alert?.value
            SITHelpers.handleAlert(row.findViewById(R.id.alert_wrapper), row.findViewById<ImageView>(R.id.alert_icon),
                alert?.level ?: 0, row.context, value) {
                // The handler reports the same alert found above, together with the wrapper view.
                callback.onAlertTouched(alert!!.type, alert.value, row.findViewById(R.id.alert_wrapper))
            }
            SITHelpers.setRowBackgroundColor(row, alert?.level ?: 0, row.context, R.color.transparent)
            holder.queues.addView(row)
        }
    }

    /**
     * The status joins the presence for the agent's statusPriority, a pause reason from the first
     * paused peer, and the first peer's extension and endpoint; status S, reason R and endpoint E
     * give "S (R)" and "E" on two lines, and an empty reason or endpoint drops its part.
     */
    private fun bindStatus(view: TextView, agent: SupervisedAgent) {
        val peer = agent.attributes.peers.firstOrNull()
        val presence = SITHelpers.getAgentPresenceStatus(agent.statusPriority, agent.attributes.peers.firstOrNull { it.paused }?.pauseReason.orEmpty())
        val reason = if (presence.reason.isNullOrEmpty()) "" else " (${presence.reason})"
        val endpoint = SITHelpers.getAgentExtensionAndEndpoint(peer)
        view.text = presence.status + reason + if (endpoint.isEmpty()) "" else "\n$endpoint"
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(presence.icon, 0, 0, 0)
    }

    /** The name with the part matching the query in bold. */
    private fun highlight(name: String): CharSequence {
        // Case-insensitive and first match only: query "ea" in "Team Lead" gives start 1 and bolds
        // characters 1 and 2; no match or an empty query returns the plain name.
        val start = if (query.isEmpty()) -1 else name.indexOf(query, ignoreCase = true)
        if (start < 0) return name
        return SpannableString(name).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, start + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
