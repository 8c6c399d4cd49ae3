/*
 * Wraps the Synapse endpoints for call queues, queue alerts, supervised and watched agents, call
 * monitoring and pickup groups as asynchronous calls. Each method gets a Retrofit call from the
 * SynapseInterface proxy in the inherited service field, enqueues it and returns at once. The
 * parsed FuzeResponse or a network failure then reaches only the caller's callback. A few methods
 * first pack loose arguments into request bodies: PriorityParams, QueueActionParams and
 * TransferCallQueueParams. buildInterceptor hands BaseDataService the shared header interceptor.
 */
package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupAnswerRequestBody
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupAnswerResponse
import com.valrivio.fuzeapp.data.net.SynapseInterface
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueueAlert
import com.valrivio.fuzeapp.domain.model.call_queues.QueueActionParams
import com.valrivio.fuzeapp.domain.model.call_queues.TransferCallQueueParams
import com.valrivio.fuzeapp.domain.model.callmonitor.CallMonitoringResponse
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls
import com.valrivio.fuzeapp.domain.model.call_queues.UserEndpointsResponse
import com.valrivio.fuzeapp.domain.model.fuzecc.PriorityParams
import com.valrivio.fuzeapp.domain.model.sit.AlertRules
import com.valrivio.fuzeapp.domain.model.sit.QueueAlerts
import com.valrivio.fuzeapp.domain.model.sit.SupervisedStats
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import retrofit2.Callback

/** Synapse API (call queues and call monitoring). */
class SynapseDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<SynapseInterface>(endPoint, tokenProvider, SynapseInterface::class.java) {

    /**
     * With the shared interceptor, the token, origin and transaction id headers go on a request
     * only while the token provider passed to the constructor returns a non-empty token. A null or
     * empty token sends the request without them.
     */
    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    fun getCalls(userId: String, callback: Callback<FuzeResponse<List<Calls>>>) {
        service.getCalls(userId).enqueue(callback)
    }

    /** Sets the penalty (0 = highest priority) of an agent's peer in the queue. */
    fun changeAgentPriority(queueName: String, peerName: String, penalty: Int, callback: Callback<FuzeResponse<Any>>) {
        // The peer name and penalty travel together in a PriorityParams body, while the queue name
        // is passed to the interface separately.
        service.changeAgentPriority(queueName, PriorityParams(peerName, penalty)).enqueue(callback)
    }

    fun getUserEndpoints(userId: String, callback: Callback<FuzeResponse<ArrayList<UserEndpointsResponse>>>) {
        service.getUserEndpoints(userId).enqueue(callback)
    }

    /** The alert rules set up on a queue. */
    fun getQueueAlertRules(queueName: String, callback: Callback<FuzeResponse<List<QueueAlerts>>>) {
        service.getQueueAlertRules(queueName).enqueue(callback)
    }

    fun createQueueAlert(alertRules: AlertRules, callback: Callback<FuzeResponse<QueueAlerts>>) {
        service.createQueueAlert(alertRules).enqueue(callback)
    }

    fun editQueueAlert(ruleId: String, alertRules: AlertRules, callback: Callback<FuzeResponse<QueueAlerts>>) {
        service.editQueueAlert(ruleId, alertRules).enqueue(callback)
    }

    fun deleteQueueAlert(ruleId: String, callback: Callback<FuzeResponse<QueueAlerts>>) {
        service.deleteQueueAlert(ruleId).enqueue(callback)
    }

    /**
     * limit and offset are passed unchanged to the interface for paging. Nothing here checks their
     * range, so the backend decides what zero or negative values mean.
     */
    fun getSupervisedAgents(userId: String, limit: Int, offset: Int, callback: Callback<FuzeResponse<SupervisedStats>>) {
        service.getSupervisedAgents(userId, limit, offset).enqueue(callback)
    }

    fun getWatchedAgents(userId: String, limit: Int, offset: Int, callback: Callback<FuzeResponse<SupervisedStats>>) {
        service.getWatchedAgents(userId, limit, offset).enqueue(callback)
    }

    fun getSupervisedQueues(userId: String, limit: Int, offset: Int, callback: Callback<FuzeResponse<List<CallQueue>>>) {
        service.getSupervisedQueues(userId, limit, offset).enqueue(callback)
    }

    /** The alerts raised now on the queues the user supervises. */
    fun getCallQueueAlerts(userId: String, callback: Callback<FuzeResponse<List<CallQueueAlert>>>) {
        service.getCallQueueAlerts(userId).enqueue(callback)
    }

    fun addAgentToWatchList(userId: String, agentUserId: String, callback: Callback<FuzeResponse<Any>>) {
        service.addAgentToWatchList(userId, agentUserId).enqueue(callback)
    }

    fun removeAgentFromWatchList(userId: String, agentUserId: String, callback: Callback<FuzeResponse<Any>>) {
        service.removeAgentFromWatchList(userId, agentUserId).enqueue(callback)
    }

    /** Signs the peer (an agent's device) in to the queue. */
    fun login(queueName: String, peerName: String, callback: Callback<FuzeResponse<Any>>) {
        // Only the peer name goes into the QueueActionParams body; the queue name is a separate
        // argument of the interface call.
        service.login(queueName, QueueActionParams(peerName)).enqueue(callback)
    }

    /** The calls waiting in the queue. */
    fun getSupervisedQueueCalls(queueName: String, callback: Callback<FuzeResponse<List<Calls>>>) {
        service.getSupervisedQueueCalls(queueName).enqueue(callback)
    }

    /**
     * The target queue name goes into a TransferCallQueueParams body. transferToExtension fills
     * the same body type with an extension, so the interface method, not the body, tells the two
     * transfers apart.
     */
    fun transferToQueue(queueName: String, callId: String, targetQueueName: String, callback: Callback<FuzeResponse<CallMonitoringResponse>>) {
        service.transferToQueue(queueName, callId, TransferCallQueueParams(targetQueueName)).enqueue(callback)
    }

    fun transferToExtension(queueName: String, callId: String, extension: String, callback: Callback<FuzeResponse<CallMonitoringResponse>>) {
        service.transferToExtension(queueName, callId, TransferCallQueueParams(extension)).enqueue(callback)
    }

    /**
     * Unlike the other methods, here the caller builds the request body; groupId is an Int passed
     * beside it.
     */
    fun answerPickupGroupCall(callId: String, groupId: Int, body: PickupGroupAnswerRequestBody,
                              callback: Callback<FuzeResponse<PickupGroupAnswerResponse>>) {
        service.answerPickupGroupCall(callId, groupId, body).enqueue(callback)
    }
}
