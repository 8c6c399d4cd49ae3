package com.valrivio.fuzeapp.data.service

import com.valrivio.fuzeapp.data.net.RetrofitService
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.preference.WardenAccountConfig
import com.valrivio.fuzeapp.data.util.SystemUtils
import com.valrivio.fuzeapp.domain.service.TokenProvider
import okhttp3.Interceptor
import okhttp3.Request
import java.util.Date

/**
 * Base class of Rest Client.
 *
 * @param T the Retrofit service interface
 */
abstract class BaseDataService<T : Any>(
    val endPoint: String?,
    val tokenProvider: TokenProvider?,
    serviceClass: Class<T>
) : BaseServiceInterface {
    private var retrofitService: RetrofitService<T>
    private var wardenAccountConfig: WardenAccountConfig?

    init {
        // Throws IllegalArgumentException when either argument is null. After this check, endPoint
        // is known to be non-null for the call below.
        require(endPoint != null && tokenProvider != null) {
            "Arguments must not be null in constructing PresenceDataService"
        }
        // buildInterceptor runs here, before any subclass property is initialized, so an override
        // may only use state this class has already set.
        retrofitService = RetrofitService(endPoint, buildInterceptor(), serviceClass)
        // Read only once, so later changes to the account config are not seen by this instance.
        wardenAccountConfig = SettingManager.getInstance().wardenAccountConfig
    }

    protected abstract fun buildInterceptor(): Interceptor

    private fun buildOriginHeader(): String {

        return "Android|mobile|" + SystemUtils.getVersionNameWithCode()

    }

    /**
     * Add all common header to the request, **Make sure** wardenAccountConfig and token are available before
     * add the headers.
     *
     * @param requestBuilder the builder owns the request, the common header will be add to this request.
     */
    fun addCommonHeaders(requestBuilder: Request.Builder) {
        // A null or empty token leaves out the Authorization header. The other headers are still
        // added.
        if ((tokenProvider?.getToken() ?: "").length > 0) {
            requestBuilder.addHeader("Authorization", String.format("Bearer %1\$s", tokenProvider!!.getToken()))
        }

        // X-Fuze-Origin: Android|mobile|<version name with code>
        requestBuilder.addHeader("X-Fuze-Origin", buildOriginHeader())
        // Add Transaction ID
        wardenAccountConfig?.let {

            // The time in milliseconds and the wardenId are joined as text. Time 1000 and wardenId
            // 7 give "10007", which is sent as "C10007A".
            val tId: String = "" + Date().time + it.wardenId
            requestBuilder.addHeader("FZ-TransactionId", String.format("C%1\$sA", tId))
        }
    }

    val service: T
        get() = retrofitService.getService()

    override fun updateBaseUrl(baseUrl: String?) {
        retrofitService.updateBaseUrl(baseUrl)
    }
}
