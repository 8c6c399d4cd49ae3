/*
 * Looks up the Play Store install referrer once to find a meeting id the app was installed
 * through. checkForMeetingInInstallLink sets a persisted flag before connecting, so later calls
 * return at once even if this attempt failed. The state listener handles the result: on OK the
 * referrer string goes to checkUrlForMeetingId, which calls OnMeetingReferral only when it finds
 * an id, and each outcome ends the connection held in referrerClient.
 */
package com.valrivio.fuzeapp.util

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.util.LogUtils
import java.util.regex.Pattern

// Helper class for checking meeting invite installs from Google Play Store
object PlayStoreReferralHelper {
    private val logger = LogUtils.getInstance()
    private val TAG = LogUtils.makeLogTag(PlayStoreReferralHelper::class.java)

    /**
     * Held so the listener can read the referrer and end the same connection; replaced by each
     * call that passes the flag check.
     */
    private var referrerClient: InstallReferrerClient? = null

    interface OnMeetingReferral {
        fun onMeetingReferral(meetingID: String)
    }

    @JvmStatic
    fun checkForMeetingInInstallLink(
        context: Context,
        listener: OnMeetingReferral
    ) {
        // Bail if we already checked
        if (SettingManager.getInstance().globalSettings.referralChecked)
            return

        logger.info(TAG, "Connecting to the install referrer service")

        // Flag the referral as checked
        SettingManager.getInstance().globalSettings.referralChecked = true

        // Connect to the Install Referrer API
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient?.startConnection(object: InstallReferrerStateListener {
            override fun onInstallReferrerServiceDisconnected() {
                logger.error(TAG, "Unable to connect to the install referrer service")
                referrerClient?.endConnection()
            }

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // Connection established.
                        val response: ReferrerDetails? = referrerClient?.installReferrer
                        // If no details or no referrer string come back, the listener is not
                        // called.
                        val referrerUrl = response?.installReferrer
                        referrerUrl?.let {
                            checkUrlForMeetingId(it, listener)
                            logger.info(TAG, "Referral URL detected: $referrerUrl")
                        }
                        referrerClient?.endConnection()
                    }
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        // API not available on the current Play Store app.
                        logger.error(TAG, "Referral API not available")
                        referrerClient?.endConnection()
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        // Connection couldn't be established.
                        logger.error(TAG, "Unable to connect to the install referrer service")
                        referrerClient?.endConnection()
                    }
                    else -> referrerClient?.endConnection()
                }
            }
        })
    }

    fun checkUrlForMeetingId(url: String, listener: OnMeetingReferral) {
        if (url.isNotBlank()) {
            // Blank referrers were skipped above without calling the listener.
            val pattern = Pattern.compile("meeting_id=([^&]*)")
            val matcher = pattern.matcher(url)
            // matches() requires the whole string to fit the pattern, so "meeting_id=42" yields
            // "42", while a string with other parameters before it produces no callback.
            if (matcher.matches()) {
                matcher.group(1)?.let { listener.onMeetingReferral(it) }
            }
        }
    }
}
