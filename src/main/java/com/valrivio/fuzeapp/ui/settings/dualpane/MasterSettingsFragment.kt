package com.valrivio.fuzeapp.ui.settings.dualpane

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.valrivio.fuzeapp.R

/**
 * The list of settings; the screen of a tapped entry opens in the detail pane. The toolbar title
 * follows the screen shown.
 */
class MasterSettingsFragment : BasePreferenceFragment() {

    interface SettingsListener {
        fun setTitle(title: String)
    }

    private var listener: SettingsListener? = null
    private var openAtStart: String? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_master, rootKey)
        findPreference<Preference>(getString(R.string.settings_key_version))?.summary = versionName()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateSelection(this)
        // The setting asked for by the intent opens once, on the first display.
        openAtStart?.let { openPreference(it) }
        openAtStart = null
    }

    fun setListener(listener: SettingsListener) {
        this.listener = listener
    }

    fun setOpenAtStart(key: String?) {
        openAtStart = key
    }

    /**
     * Titles the toolbar after the screen shown: the entry that opens the fragment, or the
     * settings title for this list.
     */
    fun updateSelection(fragment: Fragment) {
        val className = fragment.javaClass.name
        var title = getString(R.string.settings_title)
        val screen = preferenceScreen
        if (screen != null && fragment !== this) {
            for (i in 0 until screen.preferenceCount) {
                val preference = screen.getPreference(i)
                if (preference.fragment == className) {
                    title = preference.title.toString()
                }
            }
        }
        listener?.setTitle(title)
    }

    private fun versionName(): String? {
        return try {
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
