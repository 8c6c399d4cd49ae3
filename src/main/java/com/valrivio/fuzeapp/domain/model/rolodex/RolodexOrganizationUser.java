/*
 * Turns a directory user record, whose fields Gson fills by their JSON names, into a raw contact
 * of origin "organization". toRawContact builds the phone, email and work entries only from fields
 * that are not null, each as a one-item list.
 */
package com.valrivio.fuzeapp.domain.model.rolodex;

import com.google.gson.annotations.SerializedName;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.model.contact.content.work.Work;
import com.valrivio.fuzeapp.domain.type.contact.EmailType;
import com.valrivio.fuzeapp.domain.type.contact.PhoneType;

import java.util.Collections;
import java.util.List;

/**
 * A user's record in the organization directory (the signed-in user's is stored as JSON by
 * UserOrganizationsConfig).
 */
public class RolodexOrganizationUser {

    @SerializedName("userId")
    private String mUserId;

    @SerializedName("name")
    private Name mName;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("department")
    private String mDepartment;

    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    /** Company and title, as the user gave them. */
    @SerializedName("works")
    private List<Work> mWorks;

    /** The record as a raw contact of origin "organization": name, email, number, department. */
    public RawContact toRawContact() {
        RawContact rawContact = new RawContact();
        rawContact.setOriginName("organization");
        // The directory user id becomes the contact's origin item id, which ties the raw contact
        // back to this record.
        rawContact.setOriginItemId(mUserId);
        rawContact.setName(mName);
        // A null number leaves phones unset rather than empty. Otherwise Collections.singletonList
        // holds the one phone in a fixed list, so adding to it later throws.
        if (mPhoneNumber != null) {
            Phone phone = new Phone();
            phone.setSource("organization");
            phone.setOriginal(mPhoneNumber);
            phone.setType(PhoneType.other);
            rawContact.setPhones(Collections.singletonList(phone));
        }
        if (mEmail != null) {
            Email email = new Email();
            email.setSource("organization");
            email.setAddress(mEmail);
            email.setType(EmailType.work);
            rawContact.setEmails(Collections.singletonList(email));
        }
        // Given works come first, and the department is used only when works is null. A record
        // with both keeps its works and drops the department; works null with department "Sales"
        // gives one work whose position is "Sales".
        if (mWorks != null) {
            rawContact.setWorks(mWorks);
        } else if (mDepartment != null) {
            Work work = new Work();
            work.setSource("organization");
            work.setPosition(mDepartment);
            rawContact.setWorks(Collections.singletonList(work));
        }
        return rawContact;
    }
}
