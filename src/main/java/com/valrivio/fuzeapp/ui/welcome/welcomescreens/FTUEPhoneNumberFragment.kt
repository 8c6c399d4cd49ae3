/*
 * Collects the user's phone number during first-run setup. It prefills the input from the device,
 * calling PhoneUtils either directly or, on Oreo and later, after READ_PHONE_NUMBERS is granted.
 * Next stays enabled only while PhoneNumberInputView reports a valid number. Tapping Next shows
 * the spinner, hides both buttons and passes the number to authWithPhoneNumber; the caller must
 * call stopLoading to bring the buttons back. Skip asks for confirmation and then switches calling
 * to VoIP only and stops asking for a mobile number before calling next(). Keyboard open and close
 * events go to the keyboard callback, and an open moves focus into the input.
 */
package com.valrivio.fuzeapp.ui.welcome.welcomescreens

import android.Manifest
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.util.PermissionsManager
import com.valrivio.fuzeapp.data.util.PhoneUtils
import com.valrivio.fuzeapp.databinding.FtuePhonenumberViewBinding
import com.valrivio.fuzeapp.domain.type.CallUsing
import com.valrivio.fuzeapp.ui.welcome.FtueMixpanelEvent
import com.valrivio.fuzeapp.ui.welcome.FtueUiUtils
import com.valrivio.fuzeapp.ui.welcome.TipActivity
import com.valrivio.fuzeapp.ui.widget.PhoneNumberInputView
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.ui.widget.spans.CenteredImageSpan
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.SdkUtils
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

class FTUEPhoneNumberFragment() : WelcomeScreenBaseFragment(), PhoneNumberInputView.Callback {
    private var binding: FtuePhonenumberViewBinding? = null
    private val bind get() = binding!!

    /**
     * Set only by the secondary constructor; onNextClicked calls it without the isInitialized
     * check that observeKeyboardVisibility applies to keyboard.
     */
    lateinit var authWithPhoneNumber: (phoneNumber: String) -> Unit
    lateinit var keyboard: (visible: Boolean) -> Unit

    constructor(next: () -> Unit, authWithPhoneNumber: (phoneNumber: String) -> Unit,
                keyboard: (visible: Boolean) -> Unit) : this() {
        this.next = next
        this.authWithPhoneNumber = authWithPhoneNumber
        this.keyboard = keyboard
    }

    override fun getContentLayout(): Int {
        return R.layout.ftue_phonenumber_view
    }

    override fun getIllustrationId(): Int {
        return R.drawable.ftue_phonenumber
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            binding = FtuePhonenumberViewBinding.bind(view)
        }

        observeKeyboardVisibility()

        bind.nextButton.setOnClickListener(this::onNextClicked)
        bind.skipButton.setOnClickListener(this::onSkipClicked)

        // Create the info icon
        val img = CenteredImageSpan(requireContext(), R.drawable.ftue_help)
        val ssb = SpannableStringBuilder(ResourceUtils.getString(R.string.ftue_carrier_calling_title) + "  ")
        ssb.setSpan(img, ssb.length - 1, ssb.length, 0)
        bind.phoneTitle.setText(ssb) // Set the text to view

        // A tap anywhere on the title, not only on the icon, opens the tip screen.
        bind.phoneTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TipActivity.showTipActivity(this@FTUEPhoneNumberFragment.activity,
                        R.layout.phone_tip_activity)
            }
        })

        // On Oreo and later, reading the device number needs READ_PHONE_NUMBERS, so prefill waits
        // for the grant; older versions fill the number at once.
        if (SdkUtils.hasOreo()) {
            // Check for permission to prefill user phone number
            PermissionsManager.checkOrAskPermission(activity, Manifest.permission.READ_PHONE_NUMBERS) {
                // New Permission granted we can replace the phone number in the view
                onPhoneNumbersPermissionGranted()
            }
        } else {
            fillDeviceNumbers()
        }

        // UpdateNextButtonStatus
        if (bind.phoneNumberInput.isNumberValid) {
            FtueUiUtils.setNextButtonEnabled(bind.nextButton)
        } else {
            FtueUiUtils.setNextButtonDisabled(bind.nextButton)
        }

        // Set up the indeterminate spinner
        bind.progressSpinner.indeterminateDrawable.mutate()
        bind.progressSpinner.indeterminateDrawable.setColorFilter(
                ResourceUtils.getColor(R.color.spinner_color), PorterDuff.Mode.MULTIPLY)

        // Observe phone number changed events
        bind.phoneNumberInput.setCallback(this)

        return view
    }

    // region Phone number input callback

    override fun onPhoneNumberChanged(isValid: Boolean) {
        // Called by PhoneNumberInputView on every change, so Next follows validity as the user
        // types.
        if (isValid) {
            FtueUiUtils.setNextButtonEnabled(bind.nextButton)
        } else {
            FtueUiUtils.setNextButtonDisabled(bind.nextButton)
        }
    }

    override fun onImeActionsDone() {
        // Done on the keyboard acts as a tap on Next, when Next is available.
        if (bind.nextButton.isEnabled && bind.phoneNumberInput.isNumberValid) {
            bind.nextButton.callOnClick()
        }
    }

    // endregion

    /**
     * Starts the loading state and passes the entered phone number to authWithPhoneNumber
     */
    private fun onNextClicked(view: View?) {
        // Buttons are hidden before authentication starts, so Next and Skip cannot be tapped again
        // while the request runs.
        startLoading()
        authWithPhoneNumber(bind.phoneNumberInput.getPhoneNumberEntered())
    }

    private fun onSkipClicked(view: View) {
        // The dialog is kept in a local so the OK listener can dismiss this same instance.
        val dialog = FuzeMaterialDialog.with(activity)
        dialog.setTitle(getString(R.string.lkid_skip_warning_title))
                .setMessage(getString(R.string.lkid_skip_phone_number_warning_desc))
                .setOkText(getString(R.string.lkid_proceed))
                .setCancelText(getString(R.string.lkid_cancel))
                .setOnOkListener { onSkipConfirmed(dialog) }
                .show()
    }

    /**
     * User has confirmed the skip
     */
    private fun onSkipConfirmed(dialog: FuzeMaterialDialog) {
        // Update user choice
        skipPhoneNumber()
        // Dismissed after skipPhoneNumber has already saved the settings and called next().
        dialog.dismiss()
    }

    /**
     * Matches the hasOreo() branch, the only place that calls this method.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun onPhoneNumbersPermissionGranted() {
        // Present phone number
        fillDeviceNumbers()
    }

    private fun fillDeviceNumbers() {
        // The permission callback can arrive after the fragment has detached or its activity has
        // begun finishing; in that case nothing is filled.
        if (activity != null && !requireActivity().isFinishing) {
            // Get the device's phone number, if possible
            val deviceNationalNumber = PhoneUtils.getDeviceNationalNumber(activity)
            bind.phoneNumberInput.setPhoneNumber(deviceNationalNumber)

            // Always try to set the phone number country code, even if there's no phone number yet
            var deviceCountryCode = PhoneUtils.getDeviceCountryCode(activity)
            bind.phoneNumberInput.setCountryCode(deviceCountryCode)
        }
    }

    private fun observeKeyboardVisibility() {
        // Fires on each keyboard open and close for the activity, and the keyboard callback is
        // skipped when no constructor set it.
        KeyboardVisibilityEvent.setEventListener(requireActivity()) { isOpen ->
            if (::keyboard.isInitialized) {
                keyboard(isOpen)
            }

            if (isOpen) {
                // post() runs the focus request on a later pass of the UI thread's queue rather
                // than inside the visibility event.
                bind.phoneNumberInput.post(this@FTUEPhoneNumberFragment::focusPhoneNumberInput)
            }
        }
    }

    private fun focusPhoneNumberInput() {
        bind.phoneNumberInput.requestEditTextFocus()
    }

    /**
     * Settings are written before next() so the following steps already see VoIP-only calling.
     */
    private fun skipPhoneNumber() {
        // Call only using VoIP!
        SettingManager.getInstance().getGlobalSettings().setCallUsing(CallUsing.VOIP_ONLY)
        // Do not ask anymore for phone number
        SettingManager.getInstance().getGlobalSettings().setShouldAskForMobilePhone(false)
        // Progress on FTE
        next()
    }

    /**
     * Meant for the owner of authWithPhoneNumber to call when authentication ends; it sets Next
     * enabled directly without rechecking the number's validity.
     */
    fun stopLoading() {
        bind.progressSpinner.hide()
        bind.nextButton.isEnabled = true
        bind.nextButton.show()
        bind.skipButton.show()
    }

    // Private Methods
    private fun startLoading() {
        // Hiding the keyboard also makes the visibility listener report false to the keyboard
        // callback.
        UIUtil.hideKeyboard(requireActivity())
        bind.progressSpinner.show()
        bind.nextButton.isEnabled = false
        bind.nextButton.hide()
        bind.skipButton.hide()

        // An analytics event is recorded on every Next tap, whatever the authentication result.
        MixPanelManager.getInstance().trackFtue(FtueMixpanelEvent("carrierCalling", "next"))
    }
}
