package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.ChatInterface
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation
import com.valrivio.fuzeapp.domain.model.chat.message.Message
import com.valrivio.fuzeapp.domain.model.chat.message.TagResponse
import com.valrivio.fuzeapp.domain.model.chat.request.ReactionRequest
import com.valrivio.fuzeapp.domain.response.ChatResponse
import com.valrivio.fuzeapp.domain.service.ChatServiceInterface
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.URLConnection

/** Chat API. Every call runs in the background and answers through its callback, if any. */
class ChatDataService(endPoint: String, tokenProvider: TokenProvider) :
    BaseDataService<ChatInterface>(endPoint, tokenProvider, ChatInterface::class.java),
    ChatServiceInterface {

    override fun buildInterceptor(): Interceptor = commonHeadersInterceptor(this)

    override fun getConversations(callback: Callback<ChatResponse<ChatResponse.Results<Conversation>>>) {
        service.getConversations().enqueue(callback)
    }

    override fun createConversation(participants: List<String>, name: String?, callback: Callback<ChatResponse<Conversation>>) {
        val body = mutableMapOf<String, Any>("participants" to participants)
        name?.let { body["name"] = it }
        service.createConversation(body).enqueue(callback)
    }

    override fun getMessages(conversationId: String, callback: Callback<ChatResponse<ChatResponse.Results<Message>>>) {
        service.getMessages(conversationId).enqueue(callback)
    }

    override fun searchMessages(
        query: String, after: Long?, before: Long?, authorIds: List<String>?, conversationIds: List<String>?,
        limit: Int, kind: String?, callback: Callback<ChatResponse<ChatResponse.Results<Message>>>
    ) {
        service.searchMessages(query, after, before, authorIds?.takeIf { it.isNotEmpty() }?.joinToString(","),
            conversationIds?.takeIf { it.isNotEmpty() }?.joinToString(","), limit, kind).enqueue(callback)
    }

    override fun markRead(conversationId: String, callback: Callback<ChatResponse<Conversation>>) {
        service.markRead(conversationId).enqueue(callback)
    }

    override fun muteConversation(conversationId: String, minutes: Int, callback: Callback<ResponseBody>) {
        service.muteConversation(conversationId, minutes).enqueue(callback)
    }

    override fun sendMessage(conversationId: String, text: String, callback: Callback<ChatResponse<Message>>) {
        service.sendMessage(conversationId, mapOf("kind" to "text", "text" to text)).enqueue(callback)
    }

    override fun uploadFile(conversationId: String, file: File, callback: Callback<ChatResponse<Message>>) {
        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(type.toMediaTypeOrNull()))
        service.uploadFile(conversationId, part).enqueue(callback)
    }

    override fun addTag(
        conversationId: String?,
        messageId: String,
        entityId: String,
        tag: String,
        callback: Callback<ChatResponse<TagResponse>>
    ) {
        if (conversationId == null) return
        service.addTag(conversationId, messageId, mapOf("entityId" to entityId, "tag" to tag)).enqueue(callback)
    }

    override fun changeReactions(conversationId: String, messageId: String, reactionRequest: ReactionRequest) {
        service.changeReactions(conversationId, messageId, reactionRequest).enqueue(LoggingCallback("changeReactions"))
    }

    override fun startWalkieTalkie(conversationId: String?, callback: Callback<ResponseBody>) {
        if (conversationId == null) return
        service.startWalkieTalkie(conversationId).enqueue(callback)
    }

    override fun stopWalkieTalkie(conversationId: String?, callback: Callback<ResponseBody>) {
        if (conversationId == null) return
        service.stopWalkieTalkie(conversationId).enqueue(callback)
    }

    override fun setRecording(conversationId: String?, recording: Boolean) {
        if (conversationId == null) return
        service.setRecording(conversationId, mapOf("recording" to recording)).enqueue(LoggingCallback("setRecording"))
    }

    /** For calls whose caller waits for no answer: only logs the outcome. */
    private class LoggingCallback(private val name: String) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            LOGGER.info(TAG, name + " answered " + response.code())
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            LOGGER.error(TAG, "$name failed", t)
        }
    }

    companion object {
        private val LOGGER = LogUtils.getInstance()
        private val TAG = LogUtils.makeLogTag(ChatDataService::class.java)
    }
}
