/*
 * Shows a bottom sheet that lists a SupervisedUser's queues and signs that user in to the ones
 * picked. The queues are shown in an AgentSignInQueuesAdapter, and the sign-in button is enabled
 * only while the adapter reports a selection. Pressing it reads the endpoints of the agent found
 * from the first selected queue and asks for a peer in a PeerSelectionDialogFragment. It then
 * sends each non-empty selected queue with that peer name to the activity-wide
 * ContactCenterViewModel and closes the sheet. The binding and adapter are set in onCreateView and
 * onViewCreated, before any click handler can run.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.databinding.AgentSignInFragmentBinding
import com.valrivio.fuzeapp.domain.model.sit.SupervisedUser
import com.valrivio.fuzeapp.ui.fuzecc.adapters.AgentSignInQueuesAdapter
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel
import com.valrivio.fuzeapp.ui.queues.peers.PeerSelectionDialogFragment
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeBottomSheetDialogFragment
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.ThemeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson

class AgentSignInDialogFragment() : FuzeBottomSheetDialogFragment() {
    // The user is kept in the arguments, as JSON (the way SupervisedUser.deepCopy copies it), so a
    // sheet the fragment manager re-creates has it too.
    constructor(user: SupervisedUser) : this() {
        arguments = Bundle().apply { putString(USER, Gson().toJson(user)) }
    }

    /**
     * Decoded from the arguments on first use, so this throws if the sheet was made with the
     * no-argument constructor and given no arguments.
     */
    val user: SupervisedUser by lazy { Gson().fromJson(requireArguments().getString(USER), SupervisedUser::class.java) }
    /**
     * Scoped to the host activity, so the login calls reach the same ContactCenterViewModel
     * instance the activity holds.
     */
    val viewModel: ContactCenterViewModel by activityViewModels()

    private lateinit var adapter: AgentSignInQueuesAdapter
    private lateinit var binding: AgentSignInFragmentBinding

    override fun getTheme(): Int = R.style.FuzeRoundedBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.agent_sign_in_fragment, container, false)
        binding = AgentSignInFragmentBinding.bind(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Posting defers the expansion until the view is attached to its sheet container, whose
        // layout params carry the behavior.
        view?.post { expandBottomSheet() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerview.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // Dividers are added only outside night mode.
        if (!ThemeUtils.isNightMode(requireContext())) {
           binding.recyclerview.addItemDecoration(
               DividerItemDecoration(
                   requireContext(),
                   DividerItemDecoration.VERTICAL
               )
           )
        }

        adapter = AgentSignInQueuesAdapter(agent = user, parentRecyclerView = binding.recyclerview, ::onSelectionChanged)
        // The adapter must be assigned first, because this reads its selection; calling it here
        // sets the button state before any selection is made.
        onSelectionChanged()
        binding.recyclerview.adapter = adapter
        binding.title.text =
            StringUtils.getFormattedStringApplayer(R.string.fuzecc_signin_agent_queue, user.displayName)
        binding.signInBtn.setOnClickListener {   onSignInClicked(it) }
         binding.selectAllBtn.setOnClickListener { onSelectAllClicked(it) }
    }

    /**
     * With at least one queue selected the button is enabled at full opacity; with none it is
     * disabled and drawn at half opacity.
     */
    private fun onSelectionChanged() {
        if (adapter.selectedQueues.isNotEmpty()) {
            binding.signInBtn.isEnabled = true
            binding.signInBtn.alpha = 1f
        } else {
            binding.signInBtn.isEnabled = false
            binding.signInBtn.alpha = 0.5f
        }
    }

    private fun expandBottomSheet() {
        // The behavior sits on the layout params of the sheet's container, the view's parent; if
        // that is not a BottomSheetBehavior, nothing changes.
        val behavior = ((view?.parent as View).layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
        (behavior as? BottomSheetBehavior<*>)?.let {
            // With skipCollapsed set, dragging the sheet down hides it rather than stopping at the
            // peek height.
            it.skipCollapsed = true
            it.isHideable = true
            it.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun onSignInClicked(view: View) {
        // first() cannot see an empty selection here, since the button is disabled without one;
        // only the first queue's agent supplies the endpoints for every queue.
        val agent = user.getAgentFromQueue(adapter.selectedQueues.first())
        val popupMessage =
            StringUtils.getFormattedStringApplayer(R.string.fuzecc_signin_agent_peer, user.displayName)
        SITHelpers.getUserEndpoints(agent) { peers ->
            // The sheet may have been closed while the endpoints were read; then nothing is asked.
            val activity = activity ?: return@getUserEndpoints
            PeerSelectionDialogFragment.show(activity, { peerName ->
                for (queue in adapter.selectedQueues)
                    if (queue.isNotEmpty()) {
                        viewModel.login(queue, peerName)
                    }
                dismiss()
            }, peers, popupMessage)
        }
    }

    private fun onSelectAllClicked(view: View) {
        adapter.selectAll()
    }

    fun show(context: FragmentActivity) {
        // The class name is used as the fragment tag.
        show(context.supportFragmentManager, AgentSignInDialogFragment::class.java.name)
    }

    companion object {
        private const val USER = "user"
    }
}
