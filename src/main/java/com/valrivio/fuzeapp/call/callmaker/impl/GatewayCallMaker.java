package com.valrivio.fuzeapp.call.callmaker.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.callmaker.CallMakerError;
import com.valrivio.fuzeapp.call.callmaker.CallMakerInterface;
import com.valrivio.fuzeapp.call.callmaker.FourDigitOnlyError;
import com.valrivio.fuzeapp.call.dialogs.AnchorDIDProgress;
import com.valrivio.fuzeapp.data.helper.RuleHelper;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.PermissionUtils;
import com.valrivio.fuzeapp.data.util.PhoneUtils;
import com.valrivio.fuzeapp.network.NetworkInfoFacade;
import com.valrivio.fuzeapp.network.NetworkInfoInterface;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * This is a <code>CallMakerInterface</code> for placing
 * a call using the telephony gateway.
 */
public final class GatewayCallMaker implements CallMakerInterface {
    private static final LogUtils log = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag("GatewayCallMaker");
    protected String destination;
    private boolean fourDigitOnly;
    private CallMakerError error;
    private Context context;

    public GatewayCallMaker(String destination, boolean fourDigitOnly) {
        this.destination = destination;
        context = FuzeApplication.getContext();
        this.fourDigitOnly = fourDigitOnly;
    }

    /**
     * Check if we can place a call, based on various circumstances
     *
     * @return a boolean that indicates whether it is okay to place a call
     */
    private boolean checkCanCall() {
        // Checks run in order: airplane mode, connectivity, four-digit rule, voicemail. The first
        // failure sets error and stops.
        NetworkInfoInterface networkInfoFacade = new NetworkInfoFacade();
        if (networkInfoFacade.isAirplaneModeOn()) {
            // Airplane mode is on
            error = new CallMakerError(context.getString(R.string.air_plane_mode_on), 500);
            return false;
        } else if (!networkInfoFacade.isNetworkConnected()) {
            error = new CallMakerError(context.getString(R.string.connection_error), 400);
            return false;
        } else {
            // NativeDialerIntegrationFourDigit setting is true
            if (fourDigitOnly && !TextUtils.equals(destination.length() + "", "4")  && SettingManager.getInstance().getGlobalSettings().isNativeDialerIntegrationFourDigit()) {
                error = new FourDigitOnlyError();
                return false;
            }
        }
        String voicemailNumber = PhoneUtils.readVoicemailNumberFromDevice(context);
        // The device's voicemail number is refused with an error rather than dialled, so
        // runCallMakers can fall through to the next maker.
        if (!TextUtils.isEmpty(voicemailNumber) && PhoneNumberUtils.compare(destination, voicemailNumber)) {
            error = new CallMakerError(context.getString(R.string.call_voice_number), 300);
            log.warn(logTag, error.getErrorMessage());
            return false;
        }
        return true;
    }

    /**
     * Show anchor. DID progress dialog
     *
     * @param phoneNumber the number to call
     */
    private void showAnchorDidProgress(String phoneNumber, boolean forcePbxCall) {
        String name = SettingManager.getInstance().getSipAccountConfig().getSipUsername();
        AnchorDIDProgress.openAnchorDIDProgress(phoneNumber, name, forcePbxCall);
    }

    /**
     * Open the phone app to place a call through the anchor number as gateway
     *
     * @param phoneNumber  the number to dial
     * @param anchorNumber the number used as gateway for the call
     */
    @SuppressLint("MissingPermission")
    public static void callPbxOverVoice(String phoneNumber, String anchorNumber) {
        Context ctx = FuzeApplication.getContext();
        // Drops one leading '*' or '#', so "*123" becomes "123". A lone "*" is kept.
        if(!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 1 && (phoneNumber.startsWith("*") || phoneNumber.startsWith("#"))) {
            phoneNumber = phoneNumber.substring(1);
        }
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent("android.intent.action.CALL", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(anchorNumber)) {
            // Format the destination
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber formattedNumber = null;
            try {
                // On NumberParseException formattedNumber stays null, and the anchor is used with
                // its separators intact.
                formattedNumber = phoneNumberUtil.parse(anchorNumber, "ZZ");
            } catch (NumberParseException e) {
                log.error(logTag, "Cannot create PhoneNumber object from the anchor phone number, e: " + e.getMessage());
            }
            String gateWayUri = formattedNumber != null ? PhoneNumberUtils.stripSeparators(anchorNumber) : anchorNumber;
            gateWayUri = "tel:" + gateWayUri;

            // Set the anchor in the extra for the call
            intent.putExtra("com.android.phone.extra.GATEWAY_URI", gateWayUri);
            intent.putExtra("com.android.phone.extra.GATEWAY_PROVIDER_PACKAGE", "com.valrivio.fuzeapp");
            log.info(logTag, "will attempt to call " + phoneNumber + " via " + gateWayUri );
        }

        // Without CALL_PHONE nothing is dialled and no permission request is made.
        if (PermissionUtils.isPermissionGranted(ctx, Manifest.permission.CALL_PHONE)) {
            // Log the intent and its extras before starting the call
            String msg = "\n<sending call intent>\n" + intent.toString() + "\n" + ((intent.getExtras() != null) ? intent
                    .getExtras().toString() : "no extras!")
                    + "\n</sending call intent>";

            log.info(logTag, msg);
            ctx.startActivity(intent);
            log.info(logTag, "phone app invoked");
        }
    }

    /**
     * Initiate the placing of a gateway call
     */
    public final boolean execute() {
        if (!checkCanCall()) {
            return false;
        }
        String replacedDestination = RuleHelper.doReplaceRule(destination);
        // A null result from the replace rule shows a toast but keeps the original destination and
        // carries on.
        if (replacedDestination == null) {
            // Show bad destination number error
            Toaster.toast(FuzeApplication.getContext().getString(R.string.bad_replace_error));
        } else {
            destination = replacedDestination;
        }

        if (RuleHelper.isBlacklisted(destination)) {
            Toaster.toast(context.getString(R.string.blacklist_error));
            // If we fail to dial out to a blacklisted number, return true immediately without trying other callers.
            return true;
        }

        boolean isPbxOnly = RuleHelper.isPbxOnly(destination);
        boolean isCarrierOnly = RuleHelper.isCarrierOnly(destination);
        // A number that is both PBX-only and carrier-only cannot be dialled by any route. It is
        // treated like a blacklisted number and ends the fallback chain.
        if(isPbxOnly && isCarrierOnly) {
            Toaster.toast(context.getString(R.string.blacklist_error));
            return true;
        }

        // Returning false with an error lets runCallMakers try the next enabled maker. Otherwise
        // the anchor progress dialog takes over, and returning true ends the chain.
        if (isCarrierOnly) {
            error = new CallMakerError(context.getString(R.string.carrier_only_error), 300);
            return false;
        } else {
            showAnchorDidProgress(destination, isPbxOnly);
        }

        return true;
    }

    public final CallMakerError getError() {
        return error;
    }
}
