/*
 * Builds Rolodex-shaped contacts from the device address book in two content-provider passes. The
 * first turns each phone-number row into a phone on a RolodexContact, made once per contact id;
 * the second fills in names only for contacts the first pass made. Each read of contacts runs both
 * queries again, and nothing is kept between reads. A SecurityException from either pass yields an
 * empty list.
 */
package com.valrivio.fuzeapp.contacts.rolodex

import android.content.Context
import android.provider.ContactsContract
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.domain.model.contact.content.Name
import com.valrivio.fuzeapp.domain.model.contact.content.Phone
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact
import com.valrivio.fuzeapp.domain.type.contact.PhoneType

/**
 * Reads the phone's own contacts that have a number, in the form Rolodex stores them. Needs
 * READ_CONTACTS; without it the list is empty.
 */
class LocalContactsFetcher(private val context: Context) {

    /** One RolodexContact per phone contact with numbers, keyed by the phone's contact id. */
    val contacts: List<RolodexContact>
        get() {
            // Keyed by contact id and keeping first-seen order, so the list follows the order of
            // the phone rows.
            val byId = LinkedHashMap<Long, RolodexContact>()
            try {
                // Phones must be read first: readNames only fills contacts already in the map, so
                // contacts with no number never appear.
                readPhones(byId)
                readNames(byId)
            } catch (e: SecurityException) {
                LOGGER.error(TAG, "no permission to read the phone contacts", e)
                // Drops anything the phone pass already gathered.
                return emptyList()
            }
            return byId.values.toList()
        }

    private fun readPhones(byId: MutableMap<Long, RolodexContact>) {
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE
        )
        // A null cursor leaves the map unchanged; no sort order is given, so rows come in the
        // provider's default order.
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A row with a null number is skipped and creates no contact.
                val number = cursor.getString(1) ?: continue
                // Several rows of one contact, such as a mobile and a work number for id 7, give
                // one contact with two phones.
                val contact = byId.getOrPut(cursor.getLong(0)) {
                    RolodexContact().apply {
                        contactId = cursor.getLong(0)
                        originFieldName = ORIGIN
                        phones = ArrayList()
                    }
                }
                val phone = Phone()
                phone.original = number
                // Only TYPE_MOBILE maps to mobile; home, work and every other type become other.
                phone.type = if (cursor.getInt(2) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) PhoneType.mobile else PhoneType.other
                (contact.phones as MutableList<Phone>).add(phone)
            }
        }
    }

    private fun readNames(byId: Map<Long, RolodexContact>) {
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
        )
        // The MIMETYPE selection limits the Data rows to structured-name rows.
        context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI, projection,
            ContactsContract.Data.MIMETYPE + " = ?",
            arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE), null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Name rows of contacts without a number are ignored; when a contact has several
                // name rows, the last one read wins.
                val contact = byId[cursor.getLong(0)] ?: continue
                contact.name = Name().apply {
                    firstName = cursor.getString(1)
                    lastName = cursor.getString(2)
                }
            }
        }
    }

    companion object {
        private val LOGGER = LogUtils.getInstance()
        private val TAG = LocalContactsFetcher::class.java.simpleName
        /** Origin of contacts that come from the phone's address book. */
        private const val ORIGIN = "native"
    }
}
