package com.valrivio.fuzeapp.domain.model.citadel.options

import com.google.gson.annotations.SerializedName
import com.valrivio.fuzeapp.data.preference.SettingManager

/**
 * The "featureFlags" object of the Citadel options. Flags missing from the JSON stay off.
 * The labs screen edits these properties by reflection.
 */
class FeatureFlags {

    @SerializedName("callFeatureEnabled")
    var isCallFeatureEnabled: Boolean = false

    @SerializedName("meetingFeatureEnabled")
    var isMeetingFeatureEnabled: Boolean = false

    @SerializedName("roomFeatureEnabled")
    var isRoomFeatureEnabled: Boolean = false

    @SerializedName("salesforceEnabled")
    var isSalesforceEnabled: Boolean = false

    companion object {
        /** The flags in force now, as read from the stored options. */
        @JvmStatic
        val currentFeatureFlags: FeatureFlags
            get() = SettingManager.getInstance().featureFlags
    }
}
