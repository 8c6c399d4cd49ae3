/*
 * Persists three lists, direct report ids, supervisor ids and pickup groups, as JSON strings in
 * the SharedPreferences passed to the constructor, each under its own key. A setter serializes a
 * non-null list with FuzeGsonUtil and stores it with apply, or stores null when given null. A
 * getter reads its key and parses the JSON back into a list with fromJsonList, returning null when
 * the key holds nothing. A getter and its setter must use the same key string, because the keys
 * are written as literals in both places.
 */
package com.valrivio.fuzeapp.data.preference

import android.content.SharedPreferences
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroup
import com.valrivio.fuzeapp.util.FuzeGsonUtil
import com.valrivio.fuzeapp.util.fromJsonList

/**
 * Synapse Config
 */
class SynapseConfig(private val sharedPreferences: SharedPreferences) : TransientSettings() {

    companion object

    fun getDirectReportsIds(): List<String?>? {
        var directReportsIds: List<String?>? = null
        val directReportsList = sharedPreferences.getString("direct_reports_ids", null)
        if (directReportsList != null) {
            directReportsIds = FuzeGsonUtil.getInstance().fromJsonList(directReportsList, String::class.java)
        }
        return directReportsIds
    }

    fun getPickupGroups(): List<PickupGroup?>? {
        var pickupGroups: List<PickupGroup?>? = null
        val pickupGroupsList = sharedPreferences.getString("pickup_groups", null)
        if (pickupGroupsList != null) {
            pickupGroups = FuzeGsonUtil.getInstance().fromJsonList(pickupGroupsList, PickupGroup::class.java)
        }
        return pickupGroups
    }

    fun getSupervisorsIds(): List<String?>? {
        var supervisorsId: List<String?>? = null
        val supervisorsIdsList = sharedPreferences.getString("supervisors_ids", null)
        if (supervisorsIdsList != null) {
            supervisorsId = FuzeGsonUtil.getInstance().fromJsonList(supervisorsIdsList, String::class.java)
        }
        return supervisorsId
    }

    fun setDirectReportsIds(directReportsIds: List<String?>?) {
        directReportsIds?.let {
            val directReportsIdsAsJsonString = FuzeGsonUtil.getInstance()
                    .toJson(directReportsIds)
            // apply updates the in-memory preferences at once, so a getter called right after sees
            // the new list, but the write to disk may not have finished yet.
            sharedPreferences.edit().putString("direct_reports_ids", directReportsIdsAsJsonString).apply()
        } ?: run {
            // Storing null through putString removes the key, so getDirectReportsIds then returns
            // null. An empty list, by contrast, is still serialized and stored.
            sharedPreferences.edit().putString("direct_reports_ids", null).apply()
        }
    }

    fun setPickupGroups(pickupGroups: List<PickupGroup?>?) {
        pickupGroups?.let {
            val pickupGroupsIdsAsJsonString = FuzeGsonUtil.getInstance().toJson(pickupGroups)
            sharedPreferences.edit().putString("pickup_groups", pickupGroupsIdsAsJsonString).apply()
        } ?: run {
            sharedPreferences.edit().putString("pickup_groups", null).apply()
        }
    }

    fun setSupervisorsIds(supervisorsIds: List<String?>?) {
        supervisorsIds?.let {
            val supervisorsIdsAsJsonString = FuzeGsonUtil.getInstance()
                    .toJson(supervisorsIds)
            sharedPreferences.edit().putString("supervisors_ids", supervisorsIdsAsJsonString).apply()
        } ?: run {
            sharedPreferences.edit().putString("supervisors_ids", null).apply()
        }
    }
}
