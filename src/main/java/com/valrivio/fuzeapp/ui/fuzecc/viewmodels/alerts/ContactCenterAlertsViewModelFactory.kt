/*
 * Lets ViewModelProvider build ContactCenterAlertsViewModel with the queue it needs as a
 * constructor argument.
 */
package com.valrivio.fuzeapp.ui.fuzecc.viewmodels.alerts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue

/** Builds the alerts view model of one queue. */
class ContactCenterAlertsViewModelFactory(private val queue: CallQueue) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always builds the alerts view model, so the cast holds only when that
     * class is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ContactCenterAlertsViewModel(queue) as T
}
