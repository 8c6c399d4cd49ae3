package com.valrivio.fuzeapp.data.io.manager

import android.database.Cursor
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import com.valrivio.fuzeapp.data.provider.FuzeDatabase
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import com.valrivio.fuzeapp.util.StringUtils

/**
 * Queries the contacts tables to search for entries
 * and return grouped results
 */
object RosterDBUtils {

    /**
     * Builds the contacts query for roster queries
     * @param searchText Search text that may contain strings or digits
     */
    private fun buildContactsSubquery(searchText: String?): String {
        // Keeps only contacts that have a phone or a messaging account, and drops the user's own
        // account, rooms and deleted rows. A null or empty search adds no name filter, so every
        // such contact matches.
        return "( SELECT * FROM contacts where ( contact_has_phone > 0 OR contact_messaging_ng_account IS NOT NULL ) AND " +
                "contact_messaging_ng_account NOT LIKE '" + NGChatUtil.getNGUserEntityId() + "'" +
                " AND contact_type NOT LIKE 'room' AND contact_deleted = 0" +
                if (searchText.isNullOrEmpty()) {
                    ")"
                } else {
                    // double quotes are doubled so the text stays inside the literal
                    " AND contact_displayname LIKE \"%${searchText.replace("\"", "\"\"")}%\")"
                }
    }

    /**
     * Returns one row per group name found in each contact's contact_group JSON array, with the
     * number of matching contacts, sorted by group name. A contact listed in two groups counts
     * once in each.
     */
    fun get(searchText: String?): Cursor {
        return FuzeDatabase.getInstance().readableDatabase.query(
                "(SELECT _id, j.value AS contact_distinct_group FROM " +
                        "${buildContactsSubquery(searchText)} JOIN json_each(contact_group) AS j)",
                arrayOf("_id", "contact_distinct_group", "count(*)"),
                null,
                null,
                "contact_distinct_group",
                null, "contact_distinct_group")
    }

    fun getChildren(searchText: String?, group: String) : Cursor {
        var realSearch: String? = null

        if (!searchText.isNullOrEmpty()) {
            // A digits-only search is treated as a phone number and has its separators stripped.
            // Any other text is matched as typed, the same way the group counts are.
            realSearch = when (TextUtils.isDigitsOnly(searchText)) {
                true -> PhoneNumberUtils.stripSeparators(searchText)
                else -> searchText
            }
        }

        return FuzeDatabase.getInstance().readableDatabase.query(
                "(SELECT * FROM ${buildContactsSubquery(realSearch)}, json_each(contact_group) " +
                        "WHERE value LIKE \"${group.replace("\"", "\"\"")}\")",
                null, null, null, null, null,
                "CASE WHEN contact_displayname = '' THEN 1 ELSE 0 END ASC, contact_displayname COLLATE LOCALIZED ASC")
    }
}
