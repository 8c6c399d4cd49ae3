/*
 * Clears local account data off the main thread at logout and reports back when finished.
 * doInBackground runs four steps in order: it wipes and reinitialises preferences, deletes through
 * the app's content provider base URI, resets and reinitialises the three operation managers, then
 * clears home screen shortcuts. onPostExecute hands the stored account manager future to the
 * listener. Context and listener are held weakly: if the context has been collected, every cleanup
 * step is skipped, yet onPostExecute still logs and notifies the listener.
 */
package com.valrivio.fuzeapp.ui.logout

import android.accounts.AccountManagerFuture
import android.content.Context
import android.os.AsyncTask
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.data.io.manager.CitadelOperationsManager
import com.valrivio.fuzeapp.data.io.manager.ContactOperationsManager
import com.valrivio.fuzeapp.data.io.manager.ExternalSourcesManager
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.provider.FuzeContract
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.util.HomescreenShortcuts
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import java.lang.ref.WeakReference

class CleanDataTask(
    context: Context,
    val future: AccountManagerFuture<*>,
    listener: CleanDataListener?
) : AsyncTask<Void, Void, Void>() {
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<CleanDataListener> = WeakReference(listener)

    private fun clearManagers(context: Context) {

        // All three managers are reset before any of them is initialised again.
        CitadelOperationsManager.getInstance().reset()
        ContactOperationsManager.getInstance().reset()
        ExternalSourcesManager.getInstance().reset()

        ExternalSourcesManager.getInstance().init(context, R.raw.sources)
        ContactOperationsManager.getInstance().init(context, FuzeApplication.KEYPAD_STRINGS_REF)
        CitadelOperationsManager.getInstance().init(context)
    }

    private fun clearDatabase(context: Context) {
        logger!!.debug(TAG, "Logout clean dataBase ----->")
        val cr = context.contentResolver
        // Null selection and arguments ask the provider to delete with no row filter.
        MAMContentResolverManagement.delete(cr, FuzeContract.BASE_CONTENT_URI, null, null)
    }

    private fun clearPreferences(context: Context) {
        logger!!.debug(TAG, "Logout clean preferences ----->")
        SettingManager.getInstance().deleteAllPreferencesSettings()
        SettingManager.getInstance().init(context)
    }

    override fun doInBackground(vararg voids: Void): Void? {
        // Without a context nothing is cleared, but onPostExecute still runs.
        val context = contextRef.get() ?: return null

        clearPreferences(context)
        clearDatabase(context)
        clearManagers(context)
        HomescreenShortcuts.clearShortcuts(context)
        return null
    }

    override fun onPostExecute(aVoid: Void?) {

        logger!!.info(TAG, "logout data cleared")

        val listener = listenerRef.get()
        // The future given at construction is passed back unchanged; a collected listener gets no
        // call.
        listener?.onCleanDataDone(future)
    }

    interface CleanDataListener {
        fun onCleanDataDone(future: AccountManagerFuture<*>)
    }

    companion object {

        const val TAG = "LogoutManager::CleanDataTask"
        private val logger = LogUtils.getInstance()
    }
}
