/*
 * Signs the user in through MSAL and registers that account with Intune app protection, but only
 * when the account settings enable Intune. init creates the single-account MSAL client once and
 * reuses it after that. A successful interactive sign-in leads to syncAccount, which registers the
 * account with the MAM enrollment manager and may retry a MAM token fetch that failed earlier.
 * syncAccount and getAccessTokenForMAM share state through the "com.valrivio.fuzeappmdm"
 * preferences: updateToken marks a pending fetch, and aadId, resourceId and upn record the account
 * it was for. getAccessTokenForMAM can only return a token after the MSAL client exists.
 */
package com.valrivio.fuzeapp.intune

import android.app.Activity
import android.content.Context
import android.util.Log
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.util.LogUtils
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AcquireTokenSilentParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.client.identity.MAMPolicyManager
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry
import com.microsoft.intune.mam.policy.AppPolicy
import com.microsoft.intune.mam.policy.MAMEnrollmentManager
import com.microsoft.intune.mam.policy.MAMUserInfo
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification
import com.microsoft.intune.mam.policy.notification.MAMNotification
import com.microsoft.intune.mam.policy.notification.MAMNotificationType

/**
 * IntuneManager is responsible for handling Microsoft Intune integration for MDM policies
 * and managing the authentication process using MSAL (Microsoft Authentication Library).
 */
object IntuneManager {

    private val logger = LogUtils.getInstance()
    private val logTag = LogUtils.makeLogTag(IntuneManager::class.java)

    ///////////////////////////////////////////////////////////////////////////
    // Microsoft Identity Authentication
    ///////////////////////////////////////////////////////////////////////////

    private val scopes = listOf("User.Read")
    /**
     * Set only by the MSAL creation callback; while it is null, every MSAL call made through it is
     * skipped.
     */
    private var msalApplication: ISingleAccountPublicClientApplication? = null

    /**
     * Becomes true only after a receiver was actually registered, so a missing registry leaves it
     * false and a later initApplication tries again.
     */
    private var enrollmentReceiverRegistered = false

    /**
     * Starts an interactive sign-in for User.Read from the given activity; only a result that
     * carries an account reaches syncAccount, while errors and cancellations are just logged.
     */
    private fun acquireToken(activity: Activity) {
        msalApplication?.acquireToken(
            AcquireTokenParameters.Builder()
                .startAuthorizationFromActivity(activity)
                .withScopes(scopes)
                .withCallback(object : AuthenticationCallback {
                    override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                        logger.debug(logTag, "MSAL authentication successful")
                        authenticationResult?.account?.let {
                            syncAccount(it.username, it.id, it.tenantId, it.authority)
                        } ?: logger.error(logTag, "MSAL account is null")
                    }

                    override fun onError(exception: MsalException?) {
                        logger.error(logTag, "MSAL authentication error", exception)
                    }

                    override fun onCancel() {
                        logger.warn(logTag, "MSAL authentication canceled")
                    }
                }).build()
        )
    }

    /**
     * Registers the signed-in account with MAM, then decides whether to retry a MAM token fetch
     * that failed before.
     */
    private fun syncAccount(username: String, aadId: String, tenantId: String, authority: String) {
        // Obtain MAM enrollment manager; return `null` if unavailable
        val manager = MAMComponents.get(MAMEnrollmentManager::class.java)
        manager?.registerAccountForMAM(username, aadId, tenantId, authority)
        Log.d(logTag, "status: ${manager?.getRegisteredAccountStatus(username)}")

        val preferences = FuzeApplication.getContext().getSharedPreferences("com.valrivio.fuzeappmdm", 0)
        val updateToken = preferences.getBoolean("updateToken", true)
        val prevAadId = preferences.getString("aadId", null)

        // Retries only when a failed fetch left updateToken true and stored the same AAD id; on a
        // first run the flag defaults to true but the stored id is null, so nothing happens, while
        // a stored id "x" and a sign-in as "x" start the retry.
        if (updateToken && aadId == prevAadId) {
            // Cleared before the thread starts so that another sync during the fetch does not
            // start a second one; getAccessTokenForMAM sets it again if the fetch fails.
            preferences.edit().putBoolean("updateToken", false).apply()
            val resourceId = preferences.getString("resourceId", null)
            manager?.let {
                Thread {
                    // Runs on a new thread because the silent MSAL call waits for its result; a
                    // missing resource id or token is passed on as an empty string.
                    val accessToken = getAccessTokenForMAM(FuzeApplication.getContext(), username, aadId, resourceId ?: "", authority)
                    it.updateToken(username, aadId, resourceId ?: "", accessToken ?: "")
                }.start()
            }
        }
        // The policy is read here only so that it can be logged.
        val policy: AppPolicy = MAMPolicyManager.getPolicy()
        // Log policy settings
        logger.debug(logTag, "Policy retrieved: $policy")
    }

    /**
     * Creates the MSAL client asynchronously from the bundled single-account config and starts
     * interactive sign-in once it exists; the enrollment receiver is registered at once, without
     * waiting for that callback.
     */
    private fun initApplication(activity: Activity) {
        PublicClientApplication.createSingleAccountPublicClientApplication(
            FuzeApplication.getContext(),
            R.raw.auth_config_single_account,
            object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication?) {
                    msalApplication = application
                    acquireToken(activity)
                }

                override fun onError(exception: MsalException?) {
                    logger.error(logTag, "Error initializing MDAL", exception)
                }
            })

        registerEnrollmentReceiver()
    }

    // Registers a receiver for MAM enrollment result notifications
    private fun registerEnrollmentReceiver() {
        // Prevents a second receiver when initApplication runs again, for example after MSAL
        // client creation failed.
        if (enrollmentReceiverRegistered) return
        // Retrieve the MAMNotificationReceiverRegistry; return `null` if unavailable
        val notificationHandler = MAMComponents.get(MAMNotificationReceiverRegistry::class.java)

        // Register a notification receiver using a lambda function
        notificationHandler?.registerReceiver(
            { notification -> handleEnrollmentNotification(notification) },
            MAMNotificationType.MAM_ENROLLMENT_RESULT
        )
        enrollmentReceiverRegistered = notificationHandler != null
    }

    // Handles notifications related to MAM enrollment results
    private fun handleEnrollmentNotification(notification: MAMNotification): Boolean {
        // Validate if the notification is an instance of enrollment result
        if (notification is MAMEnrollmentNotification) {
            val result = notification.enrollmentResult
            // Every result, listed or not, is only logged by name.
            when (result) {
                MAMEnrollmentManager.Result.AUTHORIZATION_NEEDED,
                MAMEnrollmentManager.Result.NOT_LICENSED,
                MAMEnrollmentManager.Result.ENROLLMENT_SUCCEEDED,
                MAMEnrollmentManager.Result.ENROLLMENT_FAILED,
                MAMEnrollmentManager.Result.WRONG_USER,
                MAMEnrollmentManager.Result.UNENROLLMENT_SUCCEEDED,
                MAMEnrollmentManager.Result.UNENROLLMENT_FAILED,
                MAMEnrollmentManager.Result.PENDING,
                MAMEnrollmentManager.Result.COMPANY_PORTAL_REQUIRED -> {
                    logger.debug(logTag, "Enrolment receiver: ${result.name}")
                }
                else -> {
                    logger.debug(logTag, "Enrolment receiver: ${result.name}")
                }
            }
        } else {
            logger.warn(logTag, "Enrolment receiver - unexpected notification type received")
        }
        // Reports each notification as handled, whatever its type or result.
        return true
    }

    /**
     * Silently fetches a token for the resource's ".default" scope for the current MSAL account
     * and records the outcome so that syncAccount can retry. A token clears updateToken; a null
     * token sets it and stores aadId, resourceId and upn; an exception does the same as null and
     * returns null.
     */
    @JvmStatic
    fun getAccessTokenForMAM(context: Context, username: String?, aadId: String?, resourceId: String?, authority: String): String? {
        return try {
            // Null when no account is signed in or the MSAL client does not exist yet.
            val account = msalApplication?.currentAccount?.currentAccount
            msalApplication?.acquireTokenSilent(
                AcquireTokenSilentParameters.Builder()
                    .forAccount(account)
                    .fromAuthority(authority)
                    .withScopes(listOf("$resourceId/.default"))
                    .build()
            )?.accessToken.also { token ->
                context.getSharedPreferences("com.valrivio.fuzeappmdm", 0).edit().apply {
                    putBoolean("updateToken", token == null)
                    if (token == null) {
                        logger.warn(logTag, "Acquired null access token for MAM")
                        putString("aadId", aadId).putString("resourceId", resourceId).putString("upn", username)
                    }
                }.apply()
            }
        } catch (e: Exception) {
            logger.error(logTag, "Error getting access token for MAM: ${e.message}")
            context.getSharedPreferences("com.valrivio.fuzeappmdm", 0).edit().apply {
                putBoolean("updateToken", true)
                putString("aadId", aadId).putString("resourceId", resourceId).putString("upn", username)
            }.apply()
            null
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Intune APIs
    ///////////////////////////////////////////////////////////////////////////

    @Suppress("unused")
    @JvmStatic
    fun getUser() : String? {
        return MAMComponents.get(MAMUserInfo::class.java)?.primaryUser
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public
    ///////////////////////////////////////////////////////////////////////////

    @JvmStatic
    fun init(activity: Activity) {
        // With Intune disabled, nothing is set up: no MSAL client and no receiver.
        if (!SettingManager.getInstance().citadelAccountConfig.isMdmIntuneEnabled)
            return
        // Later calls reuse the existing client and only show the interactive sign-in again.
        if (msalApplication != null) {
            acquireToken(activity)
        } else {
            initApplication(activity)
        }
    }

    /**
     * Unregisters the MAM primary user first, then signs out of MSAL; without an MSAL client only
     * the MAM step runs, and a successful sign-out needs no further handling.
     */
    @JvmStatic
    fun signOut() {
        // Unregister the account from MAM if `primaryUser` is not null
        getUser()?.let { primaryUser ->
            MAMComponents.get(MAMEnrollmentManager::class.java)?.unregisterAccountForMAM(primaryUser)
        }
        msalApplication?.signOut(object : ISingleAccountPublicClientApplication.SignOutCallback {
            override fun onSignOut() {

            }

            override fun onError(exception: MsalException) {
                logger.error(logTag, "Error signing out", exception)
            }

        })
    }
}
