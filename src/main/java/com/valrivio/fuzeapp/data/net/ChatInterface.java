package com.valrivio.fuzeapp.data.net;

import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.chat.message.TagResponse;
import com.valrivio.fuzeapp.domain.model.chat.request.ReactionRequest;
import com.valrivio.fuzeapp.domain.response.ChatResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Chat service: the user's conversations and their messages. */
public interface ChatInterface {

    @GET("conversations")
    Call<ChatResponse<ChatResponse.Results<Conversation>>> getConversations();

    /** Body {"participants": [entity ids], "name": optional}; an existing one-to-one is reused. */
    @POST("conversations")
    Call<ChatResponse<Conversation>> createConversation(@Body Map<String, Object> conversation);

    @GET("conversations/{conversationId}/messages")
    Call<ChatResponse<ChatResponse.Results<Message>>> getMessages(@Path("conversationId") String conversationId);

    /**
     * Messages containing q; optional filters: authorIds and conversationIds (comma-separated),
     * after/before (posted at or after, before, in ms), kind; a null filter is left out.
     */
    @GET("search")
    Call<ChatResponse<ChatResponse.Results<Message>>> searchMessages(@Query("q") String q,
            @Query("after") Long after, @Query("before") Long before, @Query("authorIds") String authorIds,
            @Query("conversationIds") String conversationIds, @Query("limit") int limit, @Query("kind") String kind);

    @POST("conversations/{conversationId}/read")
    Call<ChatResponse<Conversation>> markRead(@Path("conversationId") String conversationId);

    @POST("conversations/{conversationId}/mute")
    Call<ResponseBody> muteConversation(@Path("conversationId") String conversationId,
            @Query("minutes") int minutes);

    /** Body {"kind": "text", "text": ...}. */
    @POST("conversations/{conversationId}/messages")
    Call<ChatResponse<Message>> sendMessage(@Path("conversationId") String conversationId,
            @Body Map<String, Object> message);

    @Multipart
    @POST("conversations/{conversationId}/uploads")
    Call<ChatResponse<Message>> uploadFile(@Path("conversationId") String conversationId,
            @Part MultipartBody.Part file);

    /** Body {"entityId": ..., "tag": ...}. */
    @POST("conversations/{conversationId}/messages/{messageId}/tags")
    Call<ChatResponse<TagResponse>> addTag(@Path("conversationId") String conversationId,
            @Path("messageId") String messageId, @Body Map<String, Object> tag);

    @PATCH("conversations/{conversationId}/messages/{messageId}/reactions")
    Call<ResponseBody> changeReactions(@Path("conversationId") String conversationId,
            @Path("messageId") String messageId, @Body ReactionRequest reactionRequest);

    @POST("conversations/{conversationId}/walkieTalkie")
    Call<ResponseBody> startWalkieTalkie(@Path("conversationId") String conversationId);

    @DELETE("conversations/{conversationId}/walkieTalkie")
    Call<ResponseBody> stopWalkieTalkie(@Path("conversationId") String conversationId);

    /** Body {"recording": true|false}. */
    @PUT("conversations/{conversationId}/recording")
    Call<ResponseBody> setRecording(@Path("conversationId") String conversationId,
            @Body Map<String, Object> recording);
}
