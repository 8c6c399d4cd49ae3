package com.valrivio.fuzeapp.domain.model.rolodex

import com.google.gson.annotations.SerializedName
import com.valrivio.fuzeapp.domain.model.contact.RawContact
import com.valrivio.fuzeapp.domain.model.contact.content.Name
import com.valrivio.fuzeapp.domain.model.contact.content.Phone
import com.valrivio.fuzeapp.domain.model.contact.content.Picture
import com.valrivio.fuzeapp.domain.model.contact.content.work.Work

/** A contact as Rolodex stores it. */
class RolodexContact {

    @SerializedName("contactId")
    var contactId: Long = 0

    /** Where the contact comes from, e.g. "fuze" for contacts made in the app. */
    @SerializedName("origin")
    var originFieldName: String = ""

    @SerializedName("name")
    var name: Name? = null

    @SerializedName("phones")
    var phones: List<Phone>? = null

    @SerializedName("pictures")
    var pictures: List<Picture>? = null

    @SerializedName("works")
    var works: List<Work>? = null

    /** A directory user's chat account, e.g. "user:100002". */
    @SerializedName("ngChatId")
    var ngChatId: String? = null

    @SerializedName("phoneNumber")
    var phoneNumber: String? = null

    /** Null for a colleague the directory has in no department. */
    @SerializedName("department")
    private var departmentName: String? = null

    val department: String
        get() = departmentName ?: ""

    companion object {
        /** The Rolodex form of a contact record, keeping its origin and its Rolodex id (the group id), so an edit updates it. */
        @JvmStatic
        fun fromRawContact(rawContact: RawContact): RolodexContact = RolodexContact().apply {
            contactId = rawContact.groupId
            originFieldName = rawContact.originName ?: ""
            name = rawContact.name
            phones = rawContact.phones
            pictures = rawContact.pictures
            works = rawContact.works
        }
    }
}
