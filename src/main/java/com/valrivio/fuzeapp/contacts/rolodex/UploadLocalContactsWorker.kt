package com.valrivio.fuzeapp.contacts.rolodex

import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact
import kotlinx.coroutines.launch

/**
 * Uploads batches of phone contacts to Rolodex in the background, each batch on its own.
 */
object UploadLocalContactsWorker {

    /** Starts uploading this batch to the user's device contacts; returns at once. */
    fun upload(contacts: List<RolodexContact>) {
        ContactUploadHelper.launch {
            ContactUploadHelper.addContacts(contacts)
        }
    }
}
