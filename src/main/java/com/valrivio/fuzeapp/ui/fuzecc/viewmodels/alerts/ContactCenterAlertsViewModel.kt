/*
 * Holds one queue's alert rules and exposes them read-only through queueAlerts. The first fetch
 * starts in init. Create, edit and delete share one callback, reload, which refetches whenever the
 * server answers, including with an error code. missingAlerts is recomputed on each read, so it
 * always reflects whatever loadAlerts last posted.
 */
package com.valrivio.fuzeapp.ui.fuzecc.viewmodels.alerts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valrivio.fuzeapp.controller.FuzeCallQueuesManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert.CCAlertType
import com.valrivio.fuzeapp.domain.model.sit.AlertRules
import com.valrivio.fuzeapp.domain.model.sit.QueueAlerts
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The alert rules of one queue, kept in step with Synapse: every create, edit or delete reloads
 * the list once the server has answered.
 */
class ContactCenterAlertsViewModel(queue: CallQueue) : ViewModel() {

    /**
     * A queue without attributes or name yields an empty string, which is still sent as the queue
     * name on every fetch.
     */
    private val queueName: String = queue.attributes?.queueName ?: ""
    /**
     * Private and mutable, so only server answers change the list; views observe queueAlerts.
     */
    private val mQueueAlerts = MutableLiveData<List<QueueAlerts>>()
    val queueAlerts: LiveData<List<QueueAlerts>> = mQueueAlerts

    /** The alert types the queue has no rule for yet, in CCAlertType order. */
    val missingAlerts: List<CCAlertType>
        get() {
            // Reads the current value directly. Before the first fetch answers, the queue counts
            // as having no rules, so every type is reported missing.
            val existing = mQueueAlerts.value.orEmpty().map { it.type }.toSet()
            return CCAlertType.values().filter { it !in existing }
        }

    /**
     * A refused change still reloads, so the list matches the server. A transport failure does not
     * reload, and the list stays as it was.
     */
    private val reload = object : Callback<FuzeResponse<QueueAlerts>> {
        override fun onResponse(call: Call<FuzeResponse<QueueAlerts>>, response: Response<FuzeResponse<QueueAlerts>>) {
            if (!response.isSuccessful) {
                FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "alert rule change refused: " + response.code())
            }
            loadAlerts()
        }

        override fun onFailure(call: Call<FuzeResponse<QueueAlerts>>, t: Throwable) {
            FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "alert rule change failed", t)
        }
    }

    /**
     * Starts the first fetch as soon as the view model is built, so a screen observing queueAlerts
     * gets the rules without calling anything.
     */
    init {
        loadAlerts()
    }

    /**
     * False until the list has loaded, since missingAlerts then lists every type.
     */
    fun allAlertsCreate(): Boolean = missingAlerts.isEmpty()

    fun createAlert(alert: AlertRules) {
        NetworkManager.getInstance().synapseService.createQueueAlert(alert, reload)
    }

    fun editAlert(alert: AlertRules) {
        // An alert without an id returns early: no request is sent, so no callback and no reload
        // follow.
        NetworkManager.getInstance().synapseService.editQueueAlert(alert.id ?: return, alert, reload)
    }

    fun deleteAlert(alert: AlertRules) {
        // Same rule as editAlert: with no id nothing is sent and the list is not reloaded.
        NetworkManager.getInstance().synapseService.deleteQueueAlert(alert.id ?: return, reload)
    }

    private fun loadAlerts() {
        NetworkManager.getInstance().synapseService.getQueueAlertRules(queueName, object : Callback<FuzeResponse<List<QueueAlerts>>> {
            override fun onResponse(call: Call<FuzeResponse<List<QueueAlerts>>>, response: Response<FuzeResponse<List<QueueAlerts>>>) {
                val alerts = response.body()?.data
                if (alerts != null) {
                    // postValue can be called from any thread. A body without data keeps the last
                    // list and only logs the status code.
                    mQueueAlerts.postValue(alerts)
                } else {
                    FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "no alert rules for queue: " + response.code())
                }
            }

            override fun onFailure(call: Call<FuzeResponse<List<QueueAlerts>>>, t: Throwable) {
                FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "failed to fetch alert rules", t)
            }
        })
    }
}
