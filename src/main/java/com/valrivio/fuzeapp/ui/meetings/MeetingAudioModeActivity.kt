/*
 * Lets the user choose how to join a meeting's audio before the meeting starts. onMAMCreate loads
 * the meeting from the launch intent or from saved state, and sets up the selector with the saved
 * mode or the global join-audio option. The join button runs joinMeeting. For call-me or dial-in
 * it may first open the phone-number dialog or the CALL_PHONE request, and each of these calls
 * joinMeeting again once its need is met. It then starts the meeting and, if the box is checked,
 * stores the mode as the auto-join default.
 */
package com.valrivio.fuzeapp.ui.meetings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.Window
import com.afollestad.materialdialogs.MaterialDialog
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.authenticator.AccountHelper
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.util.PermissionUtils
import com.valrivio.fuzeapp.data.util.PermissionsManager
import com.valrivio.fuzeapp.data.util.PhoneUtils
import com.valrivio.fuzeapp.databinding.ActivityMeetingAudioModeBinding
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.hide
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse

class MeetingAudioModeActivity : BaseActivity() {
    lateinit var binding: ActivityMeetingAudioModeBinding
    @JvmField
    var meetingObject: MeetingObject? = null
    @JvmField
    var meetingAudioMode: MeetingAudioMode? = null
    @JvmField
    var anonymousPhoneNumber: String? = null

    companion object {
        fun getMeetingAudioModeActivityIntent(context: Context, meetingObject: MeetingObject): Intent {
            val intent = Intent(context, MeetingAudioModeActivity::class.java)
            // The key must match the one onMAMCreate reads on a fresh launch.
            intent.putExtra("meetingObject", meetingObject)
            return intent
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showMeetingDetails(){
        // The displayed meeting id omits anything from the first '?' on
        val pos = meetingObject?.meetingId?.indexOfFirst { it == '?' } ?: -1
        // For example, an id of "123456?pwd=x" displays as "123456". With no '?', or with no
        // meeting, pos is -1 and the id is shown as it is.
        binding.meetingIdTextView.text = StringUtils.getFormattedStringApplayer(R.string.meeting_id, if(pos >= 0) meetingObject?.meetingId?.substring(0, pos) else meetingObject?.meetingId)
        UiUtil.setDynamicTextView(binding.meetingNameTextView, meetingObject?.meetingName)
    }

    private fun showCallMeDialog(){
        MaterialDialog.Builder(this)
                .title(R.string.lkid_call_me)
                .titleColor(ResourceUtils.getColor(R.color.black))
                .content(R.string.lkid_switch_back_to_fuze_app)
                .contentColor(ResourceUtils.getColor(R.color.black))
                .inputType(1)
                .input("", ""){_,charSequence ->
                    val phoneNumber = charSequence.toString()
                    // Only accepted if it parses as a phone number and is not the same number as
                    // the SIP account's display name. Once stored, the rerun of joinMeeting gets
                    // past the call-me check.
                    if(PhoneUtils.isPhoneNumber(phoneNumber) && !PhoneNumberUtils.compare(SettingManager.getInstance().sipAccountConfig.displayName, phoneNumber)){
                        anonymousPhoneNumber = phoneNumber
                        joinMeeting()

                    }else{
                        FuzeMaterialDialog.with(this@MeetingAudioModeActivity)
                                .setTitle(R.string.kinvalidmobilenumber)
                                .setMessage(R.string.kinvalidmobilenumberentered)
                                .setOkText(R.string.kdismiss)
                                .show()
                    }
                }
                .positiveText(R.string.lkid_call)
                .show()
    }

    private fun joinMeeting(){
        val audioMode = binding.audioModeSelectorView.audioMode
        // Call-me needs a number, either the profile's mobile number or one typed earlier. If
        // there is neither, the method asks for one and stops here, and the dialog's callback
        // resumes it.
        if(audioMode == MeetingAudioMode.CALLME && TextUtils.isEmpty(SettingManager.getInstance().userAccountConfig.mobilePhoneNumber) && TextUtils.isEmpty(anonymousPhoneNumber)){
            showCallMeDialog()
            return
        }
        // Dial-in needs CALL_PHONE. The method requests it and returns. Only a single-permission
        // grant re-enters joinMeeting, so a denial leaves the screen open and does nothing.
        if(audioMode == MeetingAudioMode.DIALIN && !PermissionUtils.isPermissionGranted(FuzeApplication.getContext(), "android.permission.CALL_PHONE")){
            PermissionsManager().apply {
                onRegisterPermissionListener(object : PermissionsManager.PermissionsManagerListener {
                    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {

                    }

                    override fun onMultiplePermissionsGranted(permissions: List<PermissionGrantedResponse>) {

                    }


                    override fun onSinglePermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                        joinMeeting()
                    }
                })
                checkPermission("android.permission.CALL_PHONE")
            }
            return
        }
        // Reached only once the chosen mode's prerequisite (a number or the permission) is met.
        MeetingsActivity.startMeeting(this, audioMode, anonymousPhoneNumber, meetingObject)
        // Saves the mode as the default only after starting the meeting, and turns on auto-join.
        if(binding.autoJoinCheckBox.isChecked){
            SettingManager.getInstance().globalSettings.joinAudioOption = audioMode
            SettingManager.getInstance().globalSettings.isMeetingAutoJoinEnabled = true
        }

    }

    override fun onBackPressed() {
        finish()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Must come before setContentView, because a window feature cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityMeetingAudioModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // On a fresh launch the meeting comes from the intent. On recreation the number, mode and
        // meeting come from the bundle that onMAMSaveInstanceState writes.
        meetingObject = if(savedInstanceState == null){
            intent.getParcelableExtra("meetingObject")
        }else{
            anonymousPhoneNumber = savedInstanceState.getString("anonymousPhoneNumber")
            meetingAudioMode = savedInstanceState.getSerializable("meetingAudioMode") as MeetingAudioMode
            savedInstanceState.getParcelable("meetingObject")
        }
        if(meetingAudioMode == null){
            // A fresh launch starts the selector on the stored global join-audio option.
            meetingAudioMode = SettingManager.getInstance().globalSettings.joinAudioOption
        }
        with(binding.audioModeSelectorView){
            this.activity = this@MeetingAudioModeActivity
            textColor = R.color.white
            mode = meetingAudioMode
        }
        if(AccountHelper.getInstance().isNotLoggedIn){
            binding.autoJoinCheckBox.hide()
        }
        showMeetingDetails()
        UiUtil.hideInputMethod(binding.joinMeetingButton)
        binding.joinMeetingButton.setOnClickListener { joinMeeting() }
        binding.closeImageView.setOnClickListener { finish() }
    }

    override fun onMAMSaveInstanceState(outState: Bundle) {
        super.onMAMSaveInstanceState(outState)
        // Reads the selector's current choice so that a recreated screen shows the user's pick
        // rather than the default.
        meetingAudioMode = binding.audioModeSelectorView.audioMode
        outState.putString("anonymousPhoneNumber", anonymousPhoneNumber)
        outState.putSerializable("meetingAudioMode", meetingAudioMode)
        outState.putParcelable("meetingObject", meetingObject)
    }
}
