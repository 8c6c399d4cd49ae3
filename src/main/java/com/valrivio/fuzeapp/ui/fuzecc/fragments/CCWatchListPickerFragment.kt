/*
 * Builds a multi-choice dialog from the activity-scoped contact center view model: the supervised
 * users minus those already watched, matched by userId. The ticks live in a local array while the
 * dialog is open. Only the positive button sends them, in one setWatched call.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.ContactCenterViewModel

/** Picks supervised agents that are not watched yet and adds them to the watch list. */
class CCWatchListPickerFragment : DialogFragment() {

    private val viewModel by activityViewModels<ContactCenterViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A set of ids makes each candidate check cheap. When either LiveData has no value yet,
        // orEmpty treats it as an empty list, so with no supervised users the dialog lists
        // nothing.
        val watched = viewModel.watchedUsers.value.orEmpty().map { it.userId }.toSet()
        val candidates = viewModel.supervisedUsers.value.orEmpty().filter { it.userId !in watched }
        // Starts all false and is indexed like candidates. The click listener keeps it in step, so
        // the positive button can select rows by index.
        val checked = BooleanArray(candidates.size)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.fuzecc_watchlist_add_agents)
            .setMultiChoiceItems(candidates.map { it.displayName }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.fuzecc_watchlist_add) { _, _ ->
                val picked = candidates.filterIndexed { index, _ -> checked[index] }
                // Pressing the button with nothing ticked sends no request.
                if (picked.isNotEmpty()) viewModel.setWatched(picked, true)
            }
            .setNegativeButton(R.string.lkid_cancel, null)
            .create()
    }

    companion object {
        fun getInstance() = CCWatchListPickerFragment()
    }
}
