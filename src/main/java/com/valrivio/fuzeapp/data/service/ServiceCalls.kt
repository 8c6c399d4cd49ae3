package com.valrivio.fuzeapp.data.service

import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valrivio.fuzeapp.domain.exception.InternalServerErrorException
import com.valrivio.fuzeapp.domain.exception.UnauthorizedException
import okhttp3.Interceptor
import retrofit2.Call
import java.io.IOException

/**
 * The interceptor the data services share: the common headers (token, origin, transaction id)
 * go on every request while the service's token provider has a token.
 */
internal fun commonHeadersInterceptor(service: BaseDataService<*>): Interceptor =
    Interceptor { chain ->
        val builder = chain.request().newBuilder()
        if (!TextUtils.isEmpty(service.tokenProvider?.getToken())) {
            service.addCommonHeaders(builder)
        }
        chain.proceed(builder.build())
    }

/**
 * Runs the call on this thread and gives the body of a 2xx answer. 401 throws
 * UnauthorizedException, 5xx InternalServerErrorException with the backend's message, any other
 * status BackendErrorException with the backend's error code.
 */
@Throws(IOException::class)
internal fun <T> Call<T>.executeOrThrow(): T? {
    val response = execute()
    if (response.isSuccessful) {
        return response.body()
    }
    val error = errorOf(response.errorBody()?.string())
    val message = error?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
    val code = error?.get("code")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
    when {
        response.code() == 401 -> throw UnauthorizedException()
        response.code() >= 500 -> throw InternalServerErrorException(message)
        else -> throw BackendErrorException(response.code(), code, message)
    }
}

/** The "error" object of an error body, or null when the body is not JSON of that shape. */
private fun errorOf(body: String?): JsonObject? {
    if (body.isNullOrEmpty()) return null
    return try {
        val json = JsonParser.parseString(body)
        if (json.isJsonObject && json.asJsonObject.get("error")?.isJsonObject == true) {
            json.asJsonObject.getAsJsonObject("error")
        } else null
    } catch (e: RuntimeException) {
        null
    }
}
