/*
 * Fetches the calls waiting in a named queue from the Synapse service and publishes them through
 * calls. They are sorted by when each call began waiting. Each load makes a fresh request, and the
 * list is replaced only when the body carries data.
 */
package com.valrivio.fuzeapp.ui.fuzecc.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valrivio.fuzeapp.controller.FuzeCallQueuesManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The calls waiting in one queue, as Synapse lists them, longest wait first. */
class CCQueueDetailViewModel : ViewModel() {

    enum class Order {
        ASC, DESC
    }

    /**
     * Observers see nothing until a load succeeds.
     */
    val calls by lazy { MutableLiveData<List<Calls>>() }

    fun load(queueName: String) {
        NetworkManager.getInstance().synapseService.getSupervisedQueueCalls(queueName, object : Callback<FuzeResponse<List<Calls>>> {
            override fun onResponse(call: Call<FuzeResponse<List<Calls>>>, response: Response<FuzeResponse<List<Calls>>>) {
                val data = response.body()?.data
                // postValue can be called from any thread. Ascending waitStartTime puts the
                // earliest start, which is the longest wait, first. On a refused or empty body the
                // previous list stays and the code only logs.
                if (data != null) calls.postValue(data.sortedBy { it.attributes.waitStartTime })
                else FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "queue calls refused: " + response.code())
            }

            override fun onFailure(call: Call<FuzeResponse<List<Calls>>>, t: Throwable) {
                FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "failed to fetch queue calls", t)
            }
        })
    }
}
