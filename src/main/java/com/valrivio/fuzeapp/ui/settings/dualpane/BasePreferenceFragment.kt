package com.valrivio.fuzeapp.ui.settings.dualpane

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

/**
 * A settings screen of the dual pane settings.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Opens the preference with the key as if the user had tapped it.
     */
    fun openPreference(key: String) {
        val preference = findPreference<Preference>(key) ?: return
        preference.performClick()
    }
}
