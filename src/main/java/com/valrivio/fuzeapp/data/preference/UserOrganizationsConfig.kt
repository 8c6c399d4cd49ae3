/*
 * Saves a single RolodexOrganizationUser as a JSON string under the organization_user key and
 * reads it back by parsing that string with FuzeGsonUtil into the same class. A null user clears
 * the key, and getOrganizationUser returns null whenever the key is absent.
 */
package com.valrivio.fuzeapp.data.preference

import android.content.SharedPreferences
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexOrganizationUser
import com.valrivio.fuzeapp.util.FuzeGsonUtil

/**
 * Stores the organization user as JSON in shared preferences.
 */
class UserOrganizationsConfig(private val sharedPreferences: SharedPreferences) : TransientSettings() {

    companion object

    fun getOrganizationUser(): RolodexOrganizationUser? {
        var user: RolodexOrganizationUser? = null
        val userAsString = sharedPreferences.getString("organization_user", null)
        if (userAsString != null) {
            user = FuzeGsonUtil.getInstance().fromJson(
                    userAsString, RolodexOrganizationUser::class.java)
        }
        return user
    }

    fun setOrganizationUser(user: RolodexOrganizationUser?) {
        user?.let {
            val userAsString = FuzeGsonUtil.getInstance().toJson(user)
            sharedPreferences.edit().putString("organization_user", userAsString).apply()
        } ?: run {
            // putString with null removes the key, which is why the getter returns null afterwards
            // instead of parsing a string.
            sharedPreferences.edit().putString("organization_user", null).apply()
        }
    }
}
