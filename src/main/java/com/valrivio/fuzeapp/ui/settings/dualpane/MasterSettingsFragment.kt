package com.valrivio.fuzeapp.ui.settings.dualpane

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.valrivio.fuzeapp.FuzeScope
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.preference.GlobalSettings
import com.valrivio.fuzeapp.data.preference.LabFlags
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.ui.profile.details.ServiceWebView
import com.valrivio.fuzeapp.ui.settings.MeetingPinPreference
import com.valrivio.fuzeapp.ui.settings.MobileNumberPreference
import com.valrivio.fuzeapp.ui.settings.dualpane.preferences.RadioGroupPreference
import com.valrivio.fuzeapp.util.CountryCodeUtils

/**
 * The list of settings; the screen of a tapped entry opens in the detail pane. The toolbar title
 * follows the screen shown.
 */
class MasterSettingsFragment : BasePreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    interface SettingsListener {
        fun setTitle(title: String)
    }

    private var listener: SettingsListener? = null
    private var openAtStart: String? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_master, rootKey)
        findPreference<Preference>(getString(R.string.settings_key_version))?.summary = versionName()
        setUpCallPreferences()
        setUpMeetingPreferences()
        setUpLabsPreferences()
    }

    /** The labs' Rolodex choice is kept by LabFlags, where UserCapabilities reads it. */
    private fun setUpLabsPreferences() {
        findPreference<ListPreference>(ROLODEX_PREF)?.apply {
            value = LabFlags.getInstance().getRolodexPref()
            setOnPreferenceChangeListener { _, choice ->
                LabFlags.getInstance().setRolodexPref(choice as String)
                true
            }
        }
    }

    /**
     * Connected accounts opens the profile's page of connected services (calendars); the host PIN
     * row asks for the PIN in a dialog and sends it to the meetings service.
     */
    private fun setUpMeetingPreferences() {
        findPreference<MeetingPinPreference>(getString(R.string.settings_key_meeting_pin))?.apply {
            setContext(this@MasterSettingsFragment)
            setOnPreferenceChangeListener { _, _ -> true }
        }
        findPreference<Preference>(CONNECTED_ACCOUNTS)?.apply {
            intent = Intent(requireContext(), ServiceWebView::class.java)
                .putExtra(ServiceWebView.URL, FuzeScope.CONTACTIVE_URL + "services/connect")
                .putExtra(ServiceWebView.TITLE, title.toString())
        }
    }

    /**
     * The call network choice and the mobile number are kept in the app settings, not by the
     * preference library.
     */
    private fun setUpCallPreferences() {
        val settings = SettingManager.getInstance()
        findPreference<RadioGroupPreference>(getString(R.string.settings_key_call_network))?.apply {
            val modes = RadioGroupPreference.OPTIONS_CALL_MODE.keys.toList()
            setSelected(modes.indexOf(settings.globalSettings.callUsing))
            setOnPreferenceChangeListener { _, index ->
                settings.globalSettings.setCallUsing(modes[index as Int])
                true
            }
        }
        findPreference<MobileNumberPreference>(getString(R.string.settings_key_mobile_number))?.apply {
            setContext(this@MasterSettingsFragment)
            setNumber(settings.userAccountConfig.mobilePhoneNumber)
            setOnPreferenceChangeListener { _, number ->
                settings.userAccountConfig.setMobilePhoneNumber(number as String)
                true
            }
        }
        findPreference<Preference>(getString(R.string.settings_key_default_country))?.apply {
            showDefaultCountry()
            setOnPreferenceClickListener {
                val code = CountryCodeUtils.getCountryByIso(settings.globalSettings.countryCode.lowercase())?.countryCode
                DefaultCountryBottomSheetDialog.show(childFragmentManager, null, code)
                true
            }
        }
    }

    /** The default country's entry shows the country chosen, as "name (+code)". */
    private fun showDefaultCountry() {
        findPreference<Preference>(getString(R.string.settings_key_default_country))?.summary =
            CountryCodeUtils.getCountryNameByIso(SettingManager.getInstance().globalSettings.countryCode)
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (key == GlobalSettings.DEFAULT_ISO_CODE) {
            showDefaultCountry()
        }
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
            findByFragment(screen, className)?.let { title = it.title.toString() }
        }
        listener?.setTitle(title)
    }

    /** The entry that opens the fragment class, searched through the categories too. */
    private fun findByFragment(group: PreferenceGroup, className: String): Preference? {
        for (i in 0 until group.preferenceCount) {
            val preference = group.getPreference(i)
            if (preference.fragment == className) {
                return preference
            }
            if (preference is PreferenceGroup) {
                findByFragment(preference, className)?.let { return it }
            }
        }
        return null
    }

    companion object {
        private const val CONNECTED_ACCOUNTS = "connected_accounts"
        private const val ROLODEX_PREF = "rolodex_pref"
    }

    private fun versionName(): String? {
        return try {
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
