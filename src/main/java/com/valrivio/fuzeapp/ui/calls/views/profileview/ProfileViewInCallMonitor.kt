/*
 * Shows the two parties of a monitored call, the connected user and the direct report, each with
 * an avatar and a name. Tapping either avatar opens that contact's profile. Data arrives in one of
 * two ways. setProfileInfo reads ids from a Bundle and, when no queue name was given, looks the
 * call up in the monitor mode manager. setProfileInfoForQueue receives the call attributes and
 * both contacts directly. Both paths store callAttributes and the two contacts, then run the bind
 * methods. Those methods prefer the cached contact's name or phone number and otherwise fall back
 * to names carried in the call attributes. The init block inflates and binds the layout so the
 * views exist before any bind call.
 */
package com.valrivio.fuzeapp.ui.calls.views.profileview

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.domain.model.callmonitor.Calls
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary
import com.valrivio.fuzeapp.ui.calls.views.base.ProfileViewInCall
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.ui.widget.ProfileImageCallAware
import com.valrivio.fuzeapp.util.IntentUtils
import com.valrivio.fuzeapp.util.image.ImageLoader
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper

/**
 * The bundle is read only during construction, while queueName is kept and later decides whether
 * setProfileInfo does its own lookup.
 */
class ProfileViewInCallMonitor(
    context: Context,
    listener: ProfileViewInCall.ProfileViewInCallListener?,
    bundle: Bundle?,
    private val queueName: String?
) :
    ProfileViewInCall(
        context,
        listener
    ) {
    @JvmField
    @BindView(R.id.user_avatar)
    var mUserAvatar: ProfileImageCallAware? = null

    @JvmField
    @BindView(R.id.user_title)
    var mUserNameTextView: FuzeTextView? = null

    @JvmField
    @BindView(R.id.direct_report_avatar)
    var mDirectReportAvatar: ProfileImageCallAware? = null

    @JvmField
    @BindView(R.id.direct_report_title)
    var mDirectReportNameTextView: FuzeTextView? = null
    private var imageLoader: ImageLoader? = null
    private var callId = 0
    private var monitorCallId = ""
    /**
     * bindUserInfo and bindDirectReportInfo read this attribute set and both contacts, so they
     * must be assigned before either bind method runs.
     */
    private var callAttributes: Calls.Attributes? = null
    private var connectedUserContact: CachedContactSummary? = null
    private var directReportContact: CachedContactSummary? = null

    override fun bindFromProfileContact(callId: Int, contact: ProfileContact) {
    }

    fun getQueueName(): String? {
        return queueName
    }

    @OnClick(R.id.direct_report_avatar)
    fun onDirectReportsClicked() {
        openContactProfile(true)
    }

    @OnClick(R.id.user_avatar)
    fun onUserClicked() {
        openContactProfile(false)
    }

    override fun getCallDurationTextView(): TextView? {
        return null
    }

    /**
     * The contact is chosen by the flag, and nothing happens when that contact is null. Otherwise
     * an in-call analytics event is tracked and the profile view is started from the contact's id,
     * name, number, account and conversation id.
     */
    private fun openContactProfile(isDirectReport: Boolean) {
        val contact = if (isDirectReport) directReportContact else connectedUserContact
        if (contact != null) {
            MixPanelEventsHelper.trackInCall("profile", "app")
            context.startActivity(
                IntentUtils.buildIntentContactProfileView(
                    contact.contactId,
                    contact.displayName, contact.phoneNumber, null,
                    contact.ngAccount, contact.conversationId, true
                )
            )
        }
    }

    /**
     * When useCaller is true, this returns the caller id name, or the caller id number if the name
     * is null or empty. When it is false, it returns the destination name, or the destination
     * extension. When callAttributes is null, both branches yield null.
     */
    fun getFallbackName(useCaller: Boolean): String? {
        var name: String? = null
        if (useCaller) {
            name = if (callAttributes?.callerIdName.isNullOrEmpty()) callAttributes?.callerIdNumber else callAttributes?.callerIdName
        } else {
            name =
                if (callAttributes?.destinationName.isNullOrEmpty()) callAttributes?.destinationExtension else callAttributes?.destinationName
        }
        return name
    }

    /**
     * With no cached contact, the connected user takes the caller's name on any call that is not
     * OUTBOUND, and also when the attributes are null. bindDirectReportInfo uses the opposite
     * test. For example, on an outbound call with no contacts, the user row shows the destination
     * name and the direct report row shows the caller name.
     */
    private fun bindUserInfo() {
        val nameView = mUserNameTextView
        val avatarView = mUserAvatar
        val displayName: String?
        if (connectedUserContact != null) {
            displayName =
                if (connectedUserContact?.displayName.isNullOrEmpty()) connectedUserContact?.phoneNumber else connectedUserContact?.displayName
        } else {
            // Get a name from the call if it was provided (or destination extension if it was not)
            val useCaller = callAttributes?.direction != Calls.Direction.OUTBOUND
            displayName = getFallbackName(useCaller)
        }
        nameView?.text = displayName
        // A contact picture is used only when a contact exists and its picture is not empty, with
        // contact_info as the placeholder. Otherwise the computed display name is passed together
        // with the default avatar drawable.
        if (connectedUserContact != null && !connectedUserContact?.picture.isNullOrEmpty()) {
            imageLoader?.loadImageViewAvatar(
                avatarView?.backImg,
                connectedUserContact?.picture,
                connectedUserContact?.displayName, "", R.drawable.contact_info, false
            )
        } else {
            imageLoader?.loadImageViewAvatar(
                avatarView?.backImg,
                "",
                displayName,
                "",
                R.drawable.avatar_default_icon_active,
                false
            )
        }
    }

    private fun bindDirectReportInfo() {
        val nameView = mDirectReportNameTextView
        val avatarView = mDirectReportAvatar
        val displayName: String?
        if (directReportContact != null) {
            displayName =
                if (directReportContact?.displayName.isNullOrEmpty()) directReportContact?.phoneNumber else directReportContact?.displayName
        } else {
            // Get a name from the call if it was provided (or destination extension if it was not)
            val useCaller = callAttributes?.direction == Calls.Direction.OUTBOUND
            displayName = getFallbackName(useCaller)
        }
        nameView?.text = displayName
        if (directReportContact != null && !directReportContact?.picture.isNullOrEmpty()) {
            imageLoader?.loadImageViewAvatar(
                avatarView?.backImg,
                directReportContact?.picture,
                directReportContact?.displayName, "", R.drawable.contact_info, false
            )
        } else {
            imageLoader?.loadImageViewAvatar(
                avatarView?.backImg,
                "",
                displayName,
                "",
                R.drawable.avatar_default_icon_active,
                false
            )
        }
    }

    public override fun setProfileInfo(args: Bundle, view: View) {
        // When a key is missing, callId falls back to Int.MIN_VALUE.
        callId = args.getInt("com.valrivio.fuzeapp.ui.CallScreen.CALL_ID", Int.MIN_VALUE)
        monitorCallId = args.getString("com.valrivio.fuzeapp.ui.CallScreen.MONITOR_CALL_ID", "")
        args.getString("com.valrivio.fuzeapp.ui.CallScreen.CALL_PHONE_NUMBER")
        args.getString("call.display")
        // The profile contact is bound only when the bundle asks for it and a listener exists to
        // supply the contact.
        if (args.getBoolean("profile.create") && listener != null) {
            bindFromProfileContact(callId, listener.getProfileContactByCallId(callId))
        }
        // With a queue name, nothing is bound here. The views stay empty until
        // setProfileInfoForQueue supplies the data.
        if (queueName.isNullOrEmpty()) {
            val callAttributes = FuzeManager.getInstance().monitorModeManager.getCallByCallMonitorId(
                monitorCallId
            )
            // If the lookup finds no call, the attributes and both contacts become null, so both
            // rows show the null fallback name and the default avatar.
            this.callAttributes = callAttributes?.attributes

            connectedUserContact = this.callAttributes?.connectedUserContact
            directReportContact = this.callAttributes?.directReportContact

            bindDirectReportInfo()
            bindUserInfo()
        }
    }

    /**
     * This path skips the monitor mode lookup entirely and binds straight from the values the
     * caller passes in.
     */
    fun setProfileInfoForQueue(
        call: Calls.Attributes, directReportContact: CachedContactSummary?,
        connectedUserContact: CachedContactSummary?
    ) {
        this.callAttributes = call
        this.directReportContact = directReportContact
        this.connectedUserContact = connectedUserContact
        bindUserInfo()
        bindDirectReportInfo()
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.supervisor_call_details, this, true)
        ButterKnife.bind(this, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        isBaselineAligned = true
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        imageLoader = ImageLoader(context)
        // Only callId is kept from the constructor bundle, and setProfileInfo later overwrites it
        // from its own arguments.
        if (bundle != null) {
            callId = bundle.getInt("com.valrivio.fuzeapp.ui.CallScreen.CALL_ID", Int.MIN_VALUE)
            bundle.getString("com.valrivio.fuzeapp.ui.CallScreen.CALL_PHONE_NUMBER")
            bundle.getString("call.display")
        }
    }
}
