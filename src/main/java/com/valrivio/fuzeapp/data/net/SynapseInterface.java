/*
 * Declares the Retrofit endpoints used for call queues, agents, supervisor watch lists, call
 * monitoring, pickup groups and queue alert rules. Retrofit builds the implementation and resolves
 * each relative path against the base URL of the instance that creates it. Every method returns an
 * unsent Call whose body is a FuzeResponse wrapping the typed payload, so nothing goes over the
 * network until the caller runs execute or enqueue. Path arguments are substituted into the URL
 * and encoded by Retrofit, Body arguments are serialized by the converter configured on that
 * Retrofit instance, and Query arguments are appended to the URL. The interface keeps no state, so
 * callers decide any ordering between calls.
 */
package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.call_queues.AgentAttributes;
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue;
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueueAgent;
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueueAlert;
import com.valrivio.fuzeapp.domain.model.call_queues.QueueActionParams;
import com.valrivio.fuzeapp.domain.model.call_queues.TransferCallQueueParams;
import com.valrivio.fuzeapp.domain.model.call_queues.UserEndpointsResponse;
import com.valrivio.fuzeapp.domain.model.callmonitor.CallMonitorParams;
import com.valrivio.fuzeapp.domain.model.callmonitor.CallMonitoringResponse;
import com.valrivio.fuzeapp.domain.model.callmonitor.CallMonitoringUserIdsResponse;
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls;
import com.valrivio.fuzeapp.domain.model.fuzecc.PriorityParams;
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroup;
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupAnswerRequestBody;
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupAnswerResponse;
import com.valrivio.fuzeapp.domain.model.sit.AlertRules;
import com.valrivio.fuzeapp.domain.model.sit.QueueAlerts;
import com.valrivio.fuzeapp.domain.model.sit.SupervisedStats;
import com.valrivio.fuzeapp.domain.response.FuzeResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SynapseInterface {

    /**
     * Scoped by organization code rather than by user, unlike the user-level lookups that follow;
     * the payload is a plain list of strings.
     */
    @GET("organizations/{orgCode}/queues/pausereasons")
    Call<FuzeResponse<ArrayList<String>>> getPauseReasons(@Path("orgCode") String orgCode);

    @GET("users/{userId}/endpoints")
    Call<FuzeResponse<ArrayList<UserEndpointsResponse>>> getUserEndpoints(@Path("userId") String userId);

    /**
     * Returns agent records for the user; getAgentsForQueue reaches the same CallQueueAgent type
     * per queue, with paging.
     */
    @GET("users/{userId}/agents")
    Call<FuzeResponse<ArrayList<CallQueueAgent>>> getQueueAgents(@Path("userId") String userId);

    @GET("users/{userId}/calls")
    Call<FuzeResponse<List<Calls>>> getCalls(@Path("userId") String userId);

    @GET("users/{userId}/pickupGroups")
    Call<FuzeResponse<List<PickupGroup>>> getPickupGroups(@Path("userId") String userId);

    /**
     * The explicit Content-Type header marks the serialized PickupGroupAnswerRequestBody as JSON;
     * groupId is an int written into the path as its decimal digits, so 12 gives
     * calls/{callId}/pickupGroups/12/answer.
     */
    @Headers("Content-Type: application/json")
    @POST("calls/{callId}/pickupGroups/{groupId}/answer")
    Call<FuzeResponse<PickupGroupAnswerResponse>> answerPickupGroupCall(@Path("callId") String callId,
                                                                        @Path("groupId") int groupId,
                                                                        @Body PickupGroupAnswerRequestBody answerRequest);

    /**
     * Whatever the method name suggests, the path reads queue stats for the user;
     * getSupervisedQueues is the paged counterpart for supervised queues.
     */
    @GET("users/{userId}/queues/stats")
    Call<FuzeResponse<ArrayList<CallQueue>>> getQueues(@Path("userId") String userId);

    @GET("alerts/queues/users/{userId}/notifications")
    Call<FuzeResponse<List<CallQueueAlert>>> getCallQueueAlerts(@Path("userId") String userId);

    /**
     * Both path values are URL-encoded by Retrofit, so a queue name containing a slash or space
     * stays inside its own path segment.
     */
    @GET("queues/{queueName}/agents/{agentId}")
    Call<FuzeResponse<AgentAttributes>> getQueueAgent(@Path("queueName") String queueName,
                                                      @Path("agentId") String agentId);

    /**
     * limit and offset are primitive ints, so both query parameters are always sent; limit 20 and
     * offset 40 make the request end in ?limit=20&offset=40.
     */
    @GET("queues/{queueName}/agents")
    Call<FuzeResponse<ArrayList<CallQueueAgent>>> getAgentsForQueue(@Path("queueName") String queueName,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * login, logout, pause and resume share one shape: the last path segment picks the action and
     * the same QueueActionParams body carries the member details; the Object payload gives callers
     * no typed result.
     */
    @POST("queues/{queueName}/login")
    Call<FuzeResponse<Object>> login(@Path("queueName") String queueName, @Body QueueActionParams queueMemberParams);

    @POST("queues/{queueName}/logout")
    Call<FuzeResponse<Object>> logout(@Path("queueName") String queueName, @Body QueueActionParams queueMemberParams);

    @POST("queues/{queueName}/pause")
    Call<FuzeResponse<Object>> pause(@Path("queueName") String queueName, @Body QueueActionParams queueMemberParams);

    @POST("queues/{queueName}/resume")
    Call<FuzeResponse<Object>> resume(@Path("queueName") String queueName, @Body QueueActionParams queueMemberParams);

    @GET("queues/{queueName}/calls/{callId}")
    Call<FuzeResponse<Calls>> getQueueCall(@Path("queueName") String queueName, @Path("callId") String callId);

    @GET("queues/{queueName}/calls")
    Call<FuzeResponse<List<Calls>>> getSupervisedQueueCalls(@Path("queueName") String queueName);

    /**
     * Posts to the penalty path; the PriorityParams body carries the new value for the agent.
     */
    @POST("queues/{queueName}/penalty")
    Call<FuzeResponse<Object>> changeAgentPriority(@Path("queueName") String queueName, @Body PriorityParams params);

    //call monitoring
    @POST("queues/{queueName}/calls/{callId}/monitor")
    Call<FuzeResponse<CallMonitoringResponse>> startMonitoringOnQueue(@Path("queueName") String queueName,
                                                                      @Path("callId") String callId,
                                                                      @Body CallMonitorParams params);

    /**
     * Call-level counterpart of the queue-scoped monitor request above; both return a
     * CallMonitoringResponse.
     */
    @POST("calls/{callId}/monitor")
    Call<FuzeResponse<CallMonitoringResponse>> startMonitoring(@Path("callId") String callId, @Body CallMonitorParams params);

    /**
     * The mode string becomes a path segment, so the caller's value picks the endpoint: a mode
     * value m posts to calls/{callId}/m.
     */
    @POST("calls/{callId}/{mode}")
    Call<FuzeResponse<CallMonitoringResponse>> switchMonitorMode(@Path("callId") String callId, @Path("mode") String mode,
                                                                 @Body CallMonitorParams params);

    /**
     * Same mode switch for a call inside a queue; the three path values are placed in the order
     * queue, call, mode.
     */
    @POST("queues/{queueName}/calls/{callId}/{mode}")
    Call<FuzeResponse<CallMonitoringResponse>> switchQueueMonitorMode(@Path("queueName") String queueName,
                                                                      @Path("callId") String callId,
                                                                      @Path("mode") String mode,
                                                                      @Body CallMonitorParams params);

    /**
     * transferToQueue and transferToExtension take TransferCallQueueParams, while cherryPickCall
     * posts CallMonitorParams instead.
     */
    @POST("queues/{queueName}/calls/{callId}/transferToQueue")
    Call<FuzeResponse<CallMonitoringResponse>> transferToQueue(@Path("queueName") String queueName,
                                                               @Path("callId") String callId,
                                                               @Body TransferCallQueueParams params);

    @POST("queues/{queueName}/calls/{callId}/transferToExtension")
    Call<FuzeResponse<CallMonitoringResponse>> transferToExtension(@Path("queueName") String queueName,
                                                                   @Path("callId") String callId,
                                                                   @Body TransferCallQueueParams params);

    /**
     * The Java name differs from the path: this posts to transferToDevice.
     */
    @POST("queues/{queueName}/calls/{callId}/transferToDevice")
    Call<FuzeResponse<CallMonitoringResponse>> cherryPickCall(@Path("queueName") String queueName,
                                                              @Path("callId") String callId,
                                                              @Body CallMonitorParams params);

    /**
     * Path mapping follows the annotation names, not the Java parameter names: userId fills
     * supervisorUserId and watchedUserId fills agentUserId.
     */
    @POST("users/{supervisorUserId}/agents/watched/users/{agentUserId}")
    Call<FuzeResponse<Object>> addAgentToWatchList(@Path("supervisorUserId") String userId,
                                                   @Path("agentUserId") String watchedUserId);

    /**
     * Same URL as addAgentToWatchList; the two differ only in the HTTP method, so their paths have
     * to stay identical.
     */
    @DELETE("users/{supervisorUserId}/agents/watched/users/{agentUserId}")
    Call<FuzeResponse<Object>> removeAgentFromWatchList(@Path("supervisorUserId") String userId,
                                                   @Path("agentUserId") String watchedUserId);

    /**
     * Supervised and watched agents both come back as SupervisedStats, paged by limit and offset.
     */
    @GET("users/{userId}/agents/supervised")
    Call<FuzeResponse<SupervisedStats>> getSupervisedAgents(@Path("userId") String userId,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * Paged counterpart of getQueues for supervised queues; here the payload is typed as List
     * rather than ArrayList.
     */
    @GET("users/{userId}/queues/supervised/stats")
    Call<FuzeResponse<List<CallQueue>>> getSupervisedQueues(@Path("userId") String userId,
            @Query("limit") int limit,
            @Query("offset") int offset);

    @GET("users/{userId}/agents/watched")
    Call<FuzeResponse<SupervisedStats>> getWatchedAgents(@Path("userId") String userId,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * Rules are listed per queue, but create, edit and delete address rules through the shared
     * collection path or by ruleId.
     */
    @GET("alerts/queues/{queueName}/rules")
    Call<FuzeResponse<List<QueueAlerts>>> getQueueAlertRules(@Path("queueName") String queueName);

    /**
     * The new rule goes in the AlertRules body; the created rule comes back as QueueAlerts.
     */
    @POST("alerts/queues/rules")
    Call<FuzeResponse<QueueAlerts>> createQueueAlert(@Body AlertRules alertRules);

    /**
     * PUT sends the full AlertRules body for the rule named by ruleId.
     */
    @PUT("alerts/queues/rules/{ruleId}")
    Call<FuzeResponse<QueueAlerts>> editQueueAlert(@Path("ruleId") String ruleId, @Body AlertRules alertRules);

    /**
     * DELETE carries no body; the response is still typed as QueueAlerts.
     */
    @DELETE("alerts/queues/rules/{ruleId}")
    Call<FuzeResponse<QueueAlerts>> deleteQueueAlert(@Path("ruleId") String ruleId);

    /**
     * Method name and path differ: this reads callMonitoringUserIds for the user into a
     * CallMonitoringUserIdsResponse.
     */
    @GET("users/{userId}/callMonitoringUserIds")
    Call<FuzeResponse<CallMonitoringUserIdsResponse>> getDirectReportsIds(@Path("userId") String userId);
}
