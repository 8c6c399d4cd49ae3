package com.valrivio.fuzeapp.contacts.rolodex

import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.sync.RolodexDataFetcher
import java.io.IOException

/**
 * Fetches the signed-in user's own record from Rolodex.
 */
object ContactFetcherHelper {

    private val LOGGER = LogUtils.getInstance()
    private val TAG = ContactFetcherHelper::class.java.simpleName

    /**
     * Fetches the user's organization record (name, picture, numbers) and stores it. Blocks, so
     * call it off the main thread; a network failure is logged and leaves the stored record as it
     * was.
     */
    @JvmStatic
    fun fetchUserProfile() {
        try {
            RolodexDataFetcher.refreshOrganizationDataSynchronously()
        } catch (e: IOException) {
            LOGGER.error(TAG, "failed to fetch the user profile", e)
        }
    }
}
