/*
 * Shows a dialog that cannot be cancelled and that offers two choices for a pickup group call
 * event. The dialog is attached to whichever activity ActivityLifecycleMonitor reports as current.
 * createDialog builds the shared dialog: the first button answers the event through the pickup
 * groups manager, the cancel button posts PickupGroupCallEnds on the bus, and an avatar loads when
 * a URL is given. Each public entry point then relabels the first button and replaces its click
 * handler before showing the dialog. tryAgain keeps the answer action, while reportAProblem opens
 * ReportProblemActivity and runs the caller's callback. Each button does its work before it
 * dismisses the dialog.
 */
package com.valrivio.fuzeapp.ui.calls.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.PickupGroupCallEnds
import com.valrivio.fuzeapp.databinding.DialogPickupgroupRetryBinding
import com.valrivio.fuzeapp.domain.model.pickupgroups.PickupGroupEvent
import com.valrivio.fuzeapp.ui.support.ReportProblemActivity
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.image.ImageLoader

object PickupGroupRetryDialog {
    /**
     * Announces on the shared bus that the pickup group call is over, so that subscribers can
     * react to the event.
     */
    private fun postCallEnds(event: PickupGroupEvent) {
        BusProvider.getInstance().post(PickupGroupCallEnds(event))
    }

    private fun createDialog(
        event: PickupGroupEvent,
        avatarUrl: String?
    ): FuzeMaterialDialog {
        // Needs an activity in the foreground, because the value is declared as a non-null
        // Activity and a null here throws before any dialog is built.
        val activity: Activity = ActivityLifecycleMonitor.getInstance().currentActivity
        val dialog = FuzeMaterialDialog.with(activity, R.layout.dialog_pickupgroup_retry)
        val binding = DialogPickupgroupRetryBinding.bind(dialog.rootView)
        // This default handler is only a starting point, because both public entry points later
        // set a new listener on the same button and a view keeps one click listener.
        binding.tryAgain.setOnClickListener { view ->
            answerAndDismissOnTryAgain(event, dialog, view)
        }
        // Cancel is the same in both variants: it ends the call and does not answer it.
        binding.cancel.setOnClickListener { view ->
            endCallAndDismiss(
                event,
                dialog,
                view
            )
        }
        if (avatarUrl != null) {
            val imageLoader = ImageLoader(activity)
            imageLoader.loadImageViewAvatar(binding.avatar, avatarUrl, null, null, false)
        }
        // These two settings block back presses and outside touches, so the dialog closes only
        // through one of its buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    private fun answerAndDismissOnTryAgain(
        event: PickupGroupEvent,
        dialog: FuzeMaterialDialog,
        view: View
    ) {
        answerPickupGroupCall(event)
        dialog.dismiss()
    }

    private fun answerAndDismissOnRetry(
        event: PickupGroupEvent,
        dialog: FuzeMaterialDialog,
        view: View
    ) {
        answerPickupGroupCall(event)
        dialog.dismiss()
    }

    private fun endCallAndDismiss(event: PickupGroupEvent, dialog: FuzeMaterialDialog, view: View) {
        postCallEnds(event)
        dialog.dismiss()
    }

    private fun reportProblemAndDismiss(
        onReportAProblem: () -> Unit,
        dialog: FuzeMaterialDialog,
        view: View
    ) {
        // The report screen is started first, then the caller's callback runs, and the dialog is
        // dismissed last.
        openReportProblem()
        onReportAProblem()
        dialog.dismiss()
    }

    private fun answerPickupGroupCall(event: PickupGroupEvent) {
        FuzeManager.getInstance().pickupGroupsManager.answer(event)
    }

    private fun openReportProblem() {
        val activity: Activity = ActivityLifecycleMonitor.getInstance().currentActivity
        val reportProblemIntent = Intent(activity, ReportProblemActivity::class.java)
        val bundle = Bundle()
        // ReportProblemActivity receives this boolean extra under the "redirect.meeting" key.
        bundle.putBoolean("redirect.meeting", true)
        reportProblemIntent.putExtras(bundle)
        activity.startActivity(reportProblemIntent)
    }

    fun tryAgain(pickupGroupEvent: PickupGroupEvent, avatarUrl: String?) {
        val dialog = createDialog(pickupGroupEvent, avatarUrl)
        // Binding the same root view again gives access to the buttons that createDialog already
        // wired.
        val binding = DialogPickupgroupRetryBinding.bind(dialog.rootView)
        binding.tryAgain.text = ResourceUtils.getString(R.string.fuzeloc_generic_tryagain)
        binding.tryAgain.setOnClickListener { view ->
            answerAndDismissOnRetry(
                pickupGroupEvent,
                dialog,
                view
            )
        }
        dialog.show()
    }

    fun reportAProblem(
        pickupGroupEvent: PickupGroupEvent, avatarUrl: String?,
        onReportAProblem: () -> Unit
    ) {
        val dialog = createDialog(pickupGroupEvent, avatarUrl)
        val binding = DialogPickupgroupRetryBinding.bind(dialog.rootView)
        // The first button is relabelled as send feedback, and the listener below turns it from
        // answering the call into reporting a problem.
        binding.tryAgain.text =
            ResourceUtils.getString(R.string.lkid_help_menu_send_feedback)
        binding.tryAgain.setOnClickListener { view ->
            reportProblemAndDismiss(
                onReportAProblem,
                dialog,
                view
            )
        }
        dialog.show()
    }
}
