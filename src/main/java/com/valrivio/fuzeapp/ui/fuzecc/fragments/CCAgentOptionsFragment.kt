package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeBottomSheetDialogFragment

/**
 * What a supervisor can do with an agent of a list: open the agent in one of its queues, sign it
 * in, or add it to / remove it from the watch list.
 */
class CCAgentOptionsFragment : FuzeBottomSheetDialogFragment() {

    private var user: SupervisedUser? = null
    private var source = ""
    private val viewModel by activityViewModels<ContactCenterViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val options = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // The user is handed in by show() only, so a re-created sheet has nothing to offer.
        val user = user ?: return options.also { dismiss() }
        option(options, user.displayName.orEmpty(), null)
        for (agent in user.agents) {
            val queueName = agent.attributes.queueName
            option(options, getString(R.string.fuzecc_agent_in_queue, viewModel.supervisedQueueDescriptions[queueName] ?: queueName)) {
                CCAgentDetailsFragment.show(requireContext(), agent.asAgent, source, false,
                    viewModel.supervisedQueueDescriptions[queueName] ?: queueName)
            }
        }
        if (user.agents.any { !it.isUserLoggedIn }) {
            option(options, getString(R.string.fuzecc_sign_in)) { AgentSignInDialogFragment(user).show(requireActivity()) }
        }
        val watched = viewModel.watchedUsers.value.orEmpty().any { it.userId == user.userId }
        option(options, getString(if (watched) R.string.fuzecc_watchlist_remove else R.string.fuzecc_watchlist_add)) {
            viewModel.setWatched(listOf(user), !watched)
        }
        return options
    }

    /** A row of the sheet; a row with an action closes the sheet before it runs. */
    private fun option(parent: LinearLayout, text: String, action: (() -> Unit)?) {
        val padding = (16 * resources.displayMetrics.density).toInt()
        parent.addView(TextView(requireContext()).apply {
            this.text = text
            setPadding(padding, padding, padding, padding)
            action?.let { setOnClickListener { dismiss(); it() } }
        })
    }

    companion object {
        fun show(activity: FragmentActivity, user: SupervisedUser, source: String) {
            CCAgentOptionsFragment().apply {
                this.user = user
                this.source = source
            }.show(activity.supportFragmentManager, CCAgentOptionsFragment::class.java.name)
        }
    }
}
