/*
 * Shows a call-queue agent's profile by turning the Agent into a contact bundle for a
 * ProfileContactViewModel. The loaded ProfileContact is handed to a child ProfileFragment found by
 * its tag. The view model exists only after onActivityCreated, so a loadProfile call made earlier
 * stores the agent but requests nothing. The agent is saved as a Serializable and reloaded when
 * the fragment is re-created.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.databinding.AgentProfileFragmentBinding
import com.valrivio.fuzeapp.domain.model.call_queues.Agent
import com.valrivio.fuzeapp.ui.profile.details.ProfileFragment
import com.valrivio.fuzeapp.ui.profile.helper.ProfileContactViewModel
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact
import com.valrivio.fuzeapp.util.IntentUtils
import com.valrivio.fuzeapp.util.UiUtil

class CCAgentProfileFragment : Fragment(), ProfileContactViewModel.Listener {

    private var profileViewModel: ProfileContactViewModel? = null
    private val agentBundleKey = "AGENT"
    private var agent: Agent? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.agent_profile_fragment, container, false)
        AgentProfileFragmentBinding.bind(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an activity no view model is made, and later loadProfile calls only keep the
        // agent.
        val activity = UiUtil.getActivityFromContext(context) ?: return
        profileViewModel = ProfileContactViewModel(activity)
        profileViewModel?.setListener(this)

        val agent = savedInstanceState?.getSerializable(agentBundleKey) as? Agent
        agent?.let {
            loadProfile(it)
        }
    }

    fun loadProfile(agent: Agent) {
        // The contact id is the agent's userId with a "user_" prefix, so userId 42 gives
        // "user_42".
        val userId = "user_${agent.userId}"
        val profileData = IntentUtils.buildBundleContact(
            0L,
            agent.displayName,
            null,
            null,
            userId,
            null,
            0,
            false
        )
        profileViewModel?.updateParams(profileData)
        this.agent = agent
    }


    override fun onProfileContactLoaded(p: Pair<Uri, ProfileContact>?) {
        val profileFragment = childFragmentManager.findFragmentByTag("profile_fragment") as? ProfileFragment
        // If no child with that tag exists, the loaded data is dropped; a null pair passes null
        // on.
        profileFragment?.updateDataFragment(p?.second)
    }

    override fun onBasicInfoUpdated() {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null is stored when no profile was loaded, and onActivityCreated then skips loading.
        outState.putSerializable(agentBundleKey, agent);
    }
}
