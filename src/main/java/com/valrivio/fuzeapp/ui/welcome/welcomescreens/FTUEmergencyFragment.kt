/*
 * Shows the first-run emergency calling screen, with text and buttons chosen from two capability
 * flags: emergency dialing and its DLR option. Allow asks for ACCESS_FINE_LOCATION only when DLR
 * is enabled and otherwise just calls next(). A granted permission marks the emergency FTUE as
 * done in GlobalSettings before advancing, while a denial, Skip, or Allow without DLR advances
 * without marking it. Know more opens the emergency tip screen.
 */
package com.valrivio.fuzeapp.ui.welcome.welcomescreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.call.EmergencyLocationTracker
import com.valrivio.fuzeapp.capabilities.UserCapabilities
import com.valrivio.fuzeapp.data.preference.GlobalSettings
import com.valrivio.fuzeapp.data.util.PermissionsManager
import com.valrivio.fuzeapp.databinding.FtueEmergencyViewBinding
import com.valrivio.fuzeapp.ui.welcome.TipActivity
import com.valrivio.fuzeapp.util.UiUtil
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse

class FTUEmergencyFragment() : WelcomeScreenBaseFragment(), PermissionsManager.PermissionsManagerListener {
    private var binding: FtueEmergencyViewBinding? = null
    private val bind get() = binding!!

    constructor(next: () -> Unit) : this() {
        this.next = next
    }

    override fun getContentLayout(): Int {
        return R.layout.ftue_emergency_view
    }

    override fun getIllustrationId(): Int {
        // The illustration depends only on whether emergency dialing is enabled, not on DLR or
        // permission state.
        return if (UserCapabilities.isEmergencyDialingEnabled()) R.drawable.ftue_e911 else R.drawable.ftue_no_e911
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            binding = FtueEmergencyViewBinding.bind(view)
        }

        bind.allowButton.setOnClickListener(this::onAllowClicked)
        bind.skipButton.setOnClickListener(this::onSkipClicked)
        bind.knowMore.setOnClickListener(this::onKnowMoreClicked)

        updateViews()

        return view
    }

    private fun onAllowClicked(v: View) {
        // Uses the single-permission variant of askPermission, so the result arrives in
        // onSinglePermissionGranted or onPermissionDenied.
        if (UserCapabilities.isEmergencyDialingDLREnabled()) {
            askPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, this)
        } else {
            next()
        }
    }

    private fun onSkipClicked(v: View) {
        next()
    }

    private fun onKnowMoreClicked(v: View) {
        TipActivity.show911TipActivity(activity)
    }

    override fun onSinglePermissionGranted(response: PermissionGrantedResponse?) {
        // Only this path records that the emergency FTUE is done.
        GlobalSettings.getInstance().set911FTUEDone(true)
        next()
    }

    override fun onMultiplePermissionsGranted(list: List<PermissionGrantedResponse>?) {

    }

    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
        next()
    }

    private fun updateViews() {
        if (UserCapabilities.isEmergencyDialingEnabled()) {
            bind.title.setText(R.string.fuzeloc_emergencydisclaimer_title)

            // On tablets, Know more is hidden, and with DLR enabled the subtitle itself carries
            // the know-more text. On phones, Know more stays visible and the subtitle reads the
            // DLR or no-DLR description.
            if (UiUtil.isTablet(activity)) {
                bind.subtitle.setText(if (UserCapabilities.isEmergencyDialingDLREnabled())
                    R.string.ftue_emergency_knowmore
                else
                    R.string.fuzeloc_emergencydisclaimer_description_with_line_breaks)
                bind.knowMore.visibility = View.GONE
            } else {
                bind.subtitle.setText(if (UserCapabilities.isEmergencyDialingDLREnabled())
                    R.string.ftue_emergency_description
                else
                    R.string.ftue_emergency_description_no_dlr)
            }

            // With DLR enabled and location already granted, Skip is hidden and Allow reads "got
            // it", but a tap still goes through onAllowClicked and asks for the permission.
            // Without DLR, the same layout is used and the tap only advances.
            if (EmergencyLocationTracker.hasPermissions() || !UserCapabilities.isEmergencyDialingDLREnabled()) {
                bind.skipButton.visibility = View.GONE
                bind.allowButton.setText(R.string.lkid_got_it_uppercase)
            }
        } else {
            // When emergency dialing is off, the screen is informational only: fixed texts, and a
            // single "got it" button that calls next() because DLR is not enabled.
            bind.title.setText(R.string.lkid_emergency_services)
            bind.subtitle.setText(R.string.lkid_emergency_services_info)

            bind.skipButton.visibility = View.GONE
            bind.allowButton.setText(R.string.lkid_got_it_uppercase)

            // Hide know more button
            bind.knowMore.visibility = View.GONE
        }

    }
}
