package com.valrivio.fuzeapp.sync

import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.data.service.RolodexDataService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * syncs the rolodex (and org related stuff) data from the server, when needed
 */
object RolodexDataFetcher : CoroutineScope by CoroutineScope(Dispatchers.Main) {
    private var rolodexDataService: RolodexDataService =
        NetworkManager.getInstance().rolodexService as RolodexDataService

    fun refreshOrganizationDataAsynchronously() {
        // Returns at once; the fetch runs on the IO dispatcher, off the main thread.
        launch {
            withContext(Dispatchers.IO) {
                refreshOrganizationDataSynchronously()
            }
        }
    }

    /**
     * Runs the service call on the calling thread, so keep it off the main thread.
     */
    fun refreshOrganizationDataSynchronously() {
        // only the logged-in user's organization record is fetched and stored
        rolodexDataService.getOrganizationUser("mine", "me")?.let {
            // A null response or null data leaves the stored organization config unchanged.
            it.data?.let { it1 -> SettingManager.getInstance().getUserOrganizationsConfig().setOrganizationUser(it1) }
        }
    }
}
