package com.valrivio.fuzeapp.call.connection

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.util.LogUtils
import com.squareup.otto.Subscribe

/**
 * Tells the system telephony about meeting calls: the app registers a self-managed phone account,
 * and each meeting joined with audio is placed as an outgoing call on it, so the system treats the
 * device as being in a call until the meeting hangs up.
 */
object CallService {

    private val logger = LogUtils.getInstance()
    private val logTag = LogUtils.makeLogTag(CallService::class.java)

    private const val ACCOUNT_ID = "meetings"

    private fun accountHandle(context: Context) =
            PhoneAccountHandle(ComponentName(context, MeetingConnectionService::class.java), ACCOUNT_ID)

    /**
     * From Android 9 on; earlier versions keep meetings out of the system telephony.
     */
    fun registerPhoneAccount(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        val telecomManager = context.getSystemService(TelecomManager::class.java) ?: return
        val account = PhoneAccount.builder(accountHandle(context), context.getString(R.string.app_name))
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                .build()
        try {
            telecomManager.registerPhoneAccount(account)
        } catch (e: SecurityException) {
            logger.warn(logTag, "Phone account not registered: ${e.message}")
        }
    }

    /**
     * Places the call with the meeting id as its address; extras, when given, reach the
     * connection service with the request.
     */
    fun addOutgoingCall(context: Context, uri: Uri, extras: Bundle?) {
        val telecomManager = context.getSystemService(TelecomManager::class.java) ?: return
        val callExtras = Bundle().apply {
            putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle(context))
            extras?.let { putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, it) }
        }
        try {
            telecomManager.placeCall(uri, callExtras)
        } catch (e: SecurityException) {
            logger.warn(logTag, "Meeting call not placed: ${e.message}")
        }
    }
}

/**
 * The connection service of the meetings phone account (declared in the manifest with the
 * BIND_TELECOM_CONNECTION_SERVICE permission).
 */
class MeetingConnectionService : ConnectionService() {

    override fun onCreateOutgoingConnection(account: PhoneAccountHandle?, request: ConnectionRequest?): Connection {
        return MeetingConnection(request?.address)
    }
}

/**
 * A meeting call, active from its creation until the bus reports the hang-up of its meeting.
 */
private class MeetingConnection(address: Uri?) : Connection() {

    private var closed = false

    init {
        setAddress(address, TelecomManager.PRESENTATION_ALLOWED)
        connectionProperties = PROPERTY_SELF_MANAGED
        audioModeIsVoip = true
        setActive()
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun onHangupCall(event: HangupCallEvent) {
        if (event.meetingId == address?.toString()) {
            close(DisconnectCause(DisconnectCause.LOCAL))
        }
    }

    override fun onDisconnect() {
        close(DisconnectCause(DisconnectCause.LOCAL))
    }

    override fun onAbort() {
        close(DisconnectCause(DisconnectCause.CANCELED))
    }

    private fun close(cause: DisconnectCause) {
        if (closed) {
            return
        }
        closed = true
        BusProvider.getInstance().unregister(this)
        setDisconnected(cause)
        destroy()
    }
}
