package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.os.Handler
import android.os.Looper
import com.valrivio.fuzeapp.controller.FuzeCallQueuesManager
import com.valrivio.fuzeapp.domain.model.callmonitor.CallMonitoringResponse
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Marks how the transfer of a waiting call to transferExtension went; once it went through the
 * queue's calls are read again, since the call has left the queue.
 */
class CCQueueDetailsTransferResponseCallback(
    private val attributes: Calls.Attributes,
    private val transferExtension: Ref.ObjectRef<String>,
    private val fragment: CCQueueDetailsFragment
) : Callback<FuzeResponse<CallMonitoringResponse>> {

    override fun onResponse(call: Call<FuzeResponse<CallMonitoringResponse>>, response: Response<FuzeResponse<CallMonitoringResponse>>) {
        if (!response.isSuccessful) {
            FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "transfer to ${transferExtension.element} refused: ${response.code()}")
        }
        show(if (response.isSuccessful) Calls.QueueTransferStatus.SUCCESS else Calls.QueueTransferStatus.FAILURE)
    }

    override fun onFailure(call: Call<FuzeResponse<CallMonitoringResponse>>, t: Throwable) {
        FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "transfer to ${transferExtension.element} failed", t)
        show(Calls.QueueTransferStatus.FAILURE)
    }

    /** On the main thread (Retrofit answers on its own): marks the call, and reads the queue again after a transfer. */
    private fun show(status: Calls.QueueTransferStatus) {
        Handler(Looper.getMainLooper()).post {
            attributes.queueTransferStatus = status
            fragment.adapter.notifyDataSetChanged()
            if (status == Calls.QueueTransferStatus.SUCCESS) fragment.reload()
        }
    }
}
