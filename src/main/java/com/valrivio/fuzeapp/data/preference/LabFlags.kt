/*
 * Reads and writes lab feature toggles and two string preferences in the SharedPreferences given
 * to the constructor, which the init block stores in the inherited preferences field. Every
 * accessor dereferences that field with !!. Boolean getters fall back to a per-key default when
 * the key is absent, and the AGC and rolodex strings fall back to "Default", which the has-checks
 * treat as unset. The shared instance comes from SettingManager.
 */
package com.valrivio.fuzeapp.data.preference

import android.annotation.SuppressLint
import android.content.SharedPreferences

/**
 * Experimental feature flags stored in shared preferences.
 */
class LabFlags(preferences: SharedPreferences) : TransientSettings() {
    /**
     * Copies the non-null constructor argument into the inherited nullable field, so the !! reads
     * below find it set.
     */
    init {
        this.preferences = preferences
    }

    private val quickQuoteReplyKey = "pref_quick_quote_reply"
    private val walkieTalkieKey = "pref_walkie_talkie"
    private val shakerLogsKey = "pref_shaker_logs"
    private val agcPrefKey = "agc_pref"
    private val rolodexPrefKey = "rolodex_pref"
    private val overrideMuteAutomationKey = "override_mute_automation"
    private val webviewDebugKey = "enableDebugOnWebviews"
    private val emergencyDialingKey = "enable911"
    private val emergencyDialingGpsKey = "enable911DLRGPS"

    companion object {
        @JvmStatic
        fun getInstance(): LabFlags {
            return SettingManager.getInstance().labFlags
        }
    }

    private fun createEditor(): SharedPreferences.Editor {
        return preferences!!.edit()
    }

    /**
     * Passes only the quick quote reply, shaker logs, AGC and walkie talkie keys to the inherited
     * clear. The rolodex, mute override, webview debug and emergency dialing keys are left as
     * stored.
     */
    fun clear() {
        clear(quickQuoteReplyKey, shakerLogsKey, agcPrefKey, walkieTalkieKey)
    }

    /**
     * Get the preference value of AGC level
     */
    fun getAGCPref(): String? {
        return preferences!!.getString(agcPrefKey, "Default")
    }

    /**
     * Get the preference value for rolodex
     */
    fun getRolodexPref(): String? {
        return preferences!!.getString(rolodexPrefKey, "Default")
    }

    /**
     * Check if a user preference for AGC is set
     */
    fun hasAGCPref(): Boolean {
        // A stored value matching "Default" in any case counts as unset, so after
        // setAGCPref("default") this returns false even though the key exists.
        return preferences!!.contains(agcPrefKey) && !getAGCPref().equals("Default", ignoreCase = true)
    }

    /**
     * Check if a rolodex preference for rolodex is set
     */
    fun hasRolodexPref(): Boolean {
        return preferences!!.contains(rolodexPrefKey) && !getRolodexPref().equals("Default", ignoreCase = true)
    }

    fun isEmergencyDialingEnabled(): Boolean {
        return preferences!!.getBoolean(emergencyDialingKey, false)
    }

    fun isEmergencyDialingGpsEnabled(): Boolean {
        return preferences!!.getBoolean(emergencyDialingGpsKey, false)
    }

    /**
     * Unlike the other flags, this one reads as on when the key has never been written.
     */
    fun isQuickQuoteReplyEnabled(): Boolean {
        return preferences!!.getBoolean(quickQuoteReplyKey, true)
    }

    fun isShakerLogsEnabled(): Boolean {
        return preferences!!.getBoolean(shakerLogsKey, false)
    }

    fun isWalkieTalkieEnabled(): Boolean {
        return preferences!!.getBoolean(walkieTalkieKey, false)
    }

    fun isWebviewDebugEnabled(): Boolean {
        return preferences!!.getBoolean(webviewDebugKey, false)
    }

    /**
     * Set AGC Level user preference
     */
    @SuppressLint("ApplySharedPref")
    fun setAGCPref(pref: String?) {
        // commit writes synchronously before returning, while setRolodexPref uses the asynchronous
        // apply. Passing null to putString removes the key, so getAGCPref then falls back to
        // "Default".
        createEditor().putString(agcPrefKey, pref).commit()
    }

    /**
     * Set Rolodex user preference
     */
    fun setRolodexPref(pref: String?) {
        createEditor().putString(rolodexPrefKey, pref).apply()
    }

    fun shouldOverrideMuteTime(): Boolean {
        return preferences!!.getBoolean(overrideMuteAutomationKey, false)
    }

}
