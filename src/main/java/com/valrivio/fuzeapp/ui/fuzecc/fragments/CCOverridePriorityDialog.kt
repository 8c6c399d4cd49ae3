/*
 * Lets the user pick a penalty from 0 to 100 for an agent's first peer in a queue and sends it to
 * the server. Create it through getInstance, which sets the agent, the queue display name and the
 * callback on the instance before any view exists. The picker starts at the stored penalty or at a
 * value saved across recreation. A successful reply writes the new penalty back into the agent and
 * then runs the callback.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.data.util.NameUtils
import com.valrivio.fuzeapp.databinding.ContactcenterOverridePriorityDialogBinding
import com.valrivio.fuzeapp.domain.model.call_queues.Agent
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.util.StringUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CCOverridePriorityDialog : DialogFragment() {

    /**
     * Runs only after the server accepts a change. It is lateinit, so an instance built without
     * getInstance throws when that reply arrives.
     */
    lateinit var callback: () -> Unit
    var agent: Agent? = null
    private var queueDisplayName: String? = null
    lateinit var numberPicker: NumberPicker
    /**
     * Bundle key for the picker value, shared by onCreateView and onSaveInstanceState.
     */
    val SELECTED_VALUE = "selected_value"

    companion object {

        /**
         * Sets the fields directly rather than through fragment arguments. Recreation therefore
         * depends on the retained instance keeping them.
         */
        fun getInstance(agent: Agent, queueDisplayName: String, callback: () -> Unit): CCOverridePriorityDialog {
            val fragment = CCOverridePriorityDialog()
            fragment.agent = agent
            fragment.callback = callback
            fragment.queueDisplayName = queueDisplayName
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance through configuration changes, so agent, queueDisplayName and
        // callback survive a rotation.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.contactcenter_override_priority_dialog, container)
        val binding = ContactcenterOverridePriorityDialogBinding.bind(view)

        binding.description.text = StringUtils.getFormattedStringApplayer(R.string.agentdetails_overridepriority_description, NameUtils.getFirstName(agent?.displayName), queueDisplayName)
        numberPicker = binding.numberPicker
        numberPicker.minValue = 0
        // Penalties outside 0..100 cannot be picked.
        numberPicker.maxValue = 100
        // Set the selected value of the NumberPicker to the restored value if it exists in the bundle
        val defaultValue = agent?.peers?.firstOrNull()?.penalty ?: 0
        // With no saved state and a stored penalty of 5, the picker shows 5. With 12 saved, it
        // shows 12. With no peer at all, it shows 0.
        val newValue = savedInstanceState?.getInt(SELECTED_VALUE, defaultValue) ?: defaultValue
        numberPicker.value = newValue

        binding.applyButton.setOnClickListener(::onApplyClicked)
        binding.close.setOnClickListener(::onCloseClicked)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save the selected value of the NumberPicker to the bundle
        outState.putInt(SELECTED_VALUE, numberPicker.value)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onApplyClicked(view: View) {
        // A missing queue name or peer is sent as an empty string. The local penalty changes, and
        // the callback runs, only once the server has accepted the change; a refusal or a failed
        // request leaves both as they were.
        NetworkManager.getInstance().synapseService.changeAgentPriority(agent?.queueName ?: "", agent?.peers?.firstOrNull()?.peerName ?: "", numberPicker.value, object : Callback<FuzeResponse<Any>> {
            override fun onResponse(call: Call<FuzeResponse<Any>>, response: Response<FuzeResponse<Any>>) {
                // A non-2xx reply changes nothing locally and skips the callback.
                if (!response.isSuccessful) return
                agent?.peers?.firstOrNull()?.penalty = numberPicker.value
                callback.invoke()
            }

            override fun onFailure(call: Call<FuzeResponse<Any>>, t: Throwable) {
            }
        })

        // Runs as soon as the request is queued, so the reply and the callback arrive after the
        // dialog is gone.
        dismiss()
    }
}
