/*
 * Sends contacts, device deletions and a profile picture to a remote rolodex service using one
 * app-wide coroutine scope on the main dispatcher, with network calls moved to the IO dispatcher.
 * Each contact operation first registers the device through createDevice, and the returned id
 * names the device in the following upload or delete request. The launching entry points return at
 * once and log any IOException, while addContacts suspends and reports through Callback.
 * syncLocalContacts reads the phone's contacts, passes them in batches to an upload worker and
 * stores the sync time in global settings.
 */
package com.valrivio.fuzeapp.contacts.rolodex

import android.text.TextUtils
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.domain.model.contact.RawContact
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexDevice
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

object ContactUploadHelper : CoroutineScope {

    /**
     * Coroutines launched here start on the main thread, so code after each withContext block,
     * including Callback calls made through addContact, runs on the main thread again.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    val LOGGER = LogUtils.getInstance()
    val TAG = ContactUploadHelper::class.java.simpleName
    private val rolodexService = NetworkManager.getInstance().rolodexService

    /**
     * Receives the result of addContacts; it is called only when a callback is given, and never
     * when an IOException is thrown.
     */
    interface Callback {
        fun onContactsAdded(contacts: List<RolodexContact>)
        fun onFailure()
    }

    fun addContact(rawContact: RawContact, callback: Callback? = null) {
        val contact = RolodexContact.fromRawContact(rawContact)
        contact.originFieldName = "fuze" // origin is fuze
        // The contact is sent under the chat user entity id as its client id instead of the
        // settings client id.
        launch {
            addContacts(listOf(contact), callback, NGChatUtil.getNGUserEntityId())
        }
    }

    suspend fun addContacts(contacts: List<RolodexContact>?, callback: Callback? = null, clientId: String? = null) {
        try {
            // A null or empty clientId falls back to the client id stored in global settings.
            val deviceId = if (clientId.isNullOrEmpty()) {
                createDevice()
            } else {
                createDevice(clientId)
            }
            val result = withContext(Dispatchers.IO) {
                rolodexService.uploadContact(
                    NGChatUtil.getNGUserEntityIdWithoutPrefix(),
                    deviceId,
                    contacts
                )
            }
            // A successful response whose data is null or empty is still reported as a failure, so
            // onContactsAdded never receives an empty list.
            if (result.isSuccessful) {
                if (callback != null) {
                    val data = result.body()?.data
                    if (!data.isNullOrEmpty()) {
                        callback.onContactsAdded(data)
                    } else {
                        callback.onFailure()
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailure()
                }
            }
        } catch (e: IOException) {
            LOGGER.error(TAG, "failed to add contact", e)
        }
    }

    /**
     * Registers this device for the current user and returns its id; exceptions from the request
     * are not caught here, so they reach the caller's catch block.
     */
    suspend fun createDevice(clientId: String): Long {
        return withContext(Dispatchers.IO) {
            val result = rolodexService.addDevice(
                NGChatUtil.getNGUserEntityIdWithoutPrefix(),
                RolodexDevice(clientId = clientId, platform = "android")
            )
            // -1 marks a failed request, 0 a successful one without a device
            var deviceId = -1L
            if (result.isSuccessful) {
                deviceId = result.body()?.data?.deviceId ?: 0L
            }
            deviceId
        }
    }

    /**
     * Same registration, using the client id kept in global settings.
     */
    suspend fun createDevice(): Long {
        val clientId =
            SettingManager.getInstance().getGlobalSettings().getClientId()
        return createDevice(clientId)
    }

    /**
     * The device is registered with the given client id first, and its id then selects which
     * device the contact is removed from.
     */
    fun deleteContact(contactId: Long, clientId: String) {
        launch {
            try {
                withContext(Dispatchers.IO) {
                    val deviceId = createDevice(clientId)
                    rolodexService.deleteContact(
                        NGChatUtil.getNGUserEntityIdWithoutPrefix(),
                        deviceId,
                        contactId
                    )
                }
            } catch (e: IOException) {
                LOGGER.error(TAG, "failed to delete contact", e)
            }
        }
    }

    /**
     * Removes all contacts stored for this device once it has been registered with the settings
     * client id.
     */
    fun deleteDeviceContacts() {
        launch {
            try {
                val deviceId = createDevice()
                withContext(Dispatchers.IO) {
                    rolodexService.deleteDeviceContacts(
                        NGChatUtil.getNGUserEntityIdWithoutPrefix(),
                        deviceId
                    )
                }
            } catch (e: IOException) {
                LOGGER.error(TAG, "failed to deleteDeviceContacts", e)
            }
        }
    }

    fun syncLocalContacts() {
        val localContactsFetcher = LocalContactsFetcher(FuzeApplication.getContext())
        launch {
            try {
                withContext(Dispatchers.IO) {
                    // A timestamp of 0 means no sync has succeeded yet, so remote contacts for
                    // this device are cleared first; deleteDeviceContacts launches its own
                    // coroutine, so this call returns without waiting for it.
                    if (SettingManager.getInstance()
                            .getGlobalSettings().lastSuccessfulLocalDataSyncTimestamp == 0L
                    ) {
                        deleteDeviceContacts()
                    }
                    delay(10000) // wait 10s before reading the local contacts
                    val contacts = localContactsFetcher.contacts
                    if (!contacts.isEmpty()) {
                        // Contacts go to the worker in batches of 15; for example, 32 contacts
                        // give batches of 15, 15 and 2.
                        contacts.chunked(15).forEach { list ->
                            UploadLocalContactsWorker.upload(list)
                        }
                    }
                    // The timestamp is written even when no contacts were found, so the next sync
                    // skips the delete step.
                    SettingManager.getInstance().getGlobalSettings()
                        .setLastSuccessfulLocalDataSyncTimestamp(System.currentTimeMillis())
                }
            } catch (e: IOException) {
                LOGGER.error(TAG, "failed to sync local contacts", e)
            }
        }
    }

    fun uploadPicture(userId: String) {
        launch {
            try {
                withContext(Dispatchers.IO) {
                    // The picture location comes from the stored user account settings.
                    val path = SettingManager.getInstance().userAccountConfig.pictureUriString
                    uploadPicture(userId, path)
                }
            } catch (e: IOException) {
                LOGGER.error(TAG, "failed to uploadPicture", e)
            }
        }
    }

    fun uploadPicture(userId: String, path: String) {
        // An empty path means nothing is sent; otherwise the file is sent as the request body with
        // an image/jpg media type.
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            val reqFile = file.asRequestBody("image/jpg".toMediaTypeOrNull())
            rolodexService.uploadPicture(userId, reqFile)
        }
    }
}
