package com.valrivio.fuzeapp.call;

import android.text.TextUtils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.callmaker.CallMakerError;
import com.valrivio.fuzeapp.call.callmaker.CallMakerInterface;
import com.valrivio.fuzeapp.call.callmaker.impl.DirectCallMaker;
import com.valrivio.fuzeapp.call.callmaker.impl.GatewayCallMaker;
import com.valrivio.fuzeapp.call.callmaker.impl.SIPCallMaker;
import com.valrivio.fuzeapp.call.dialogs.CallFailedDialog;
import com.valrivio.fuzeapp.call.dialogs.ConfirmationDialog;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.network.NetworkInfoFacade;
import com.valrivio.fuzeapp.network.NetworkSettingsFacade;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzeapp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MakeCall is a class to interact with a UI
 * and place a call. It handles both regular and emergency
 * calls.
 */
public class MakeCall {
    private final static LogUtils log = LogUtils.getInstance();
    private final static String logTag = LogUtils.makeLogTag(MakeCall.class);
    /**
     * A repeat call to the same number inside this 1000 ms window is dropped by
     * shouldSkipDuplicateCall.
     */
    private final static long minRedialIntervalMs = TimeUnit.MILLISECONDS.toMillis(1000);

    private String phoneNumber;
    private String initiatedBy;
    private String extension;

    /**
     * @param number this can be a number or a phone number with an extension.  To specify extension, use commas
     *               example 18009999999,4444 would call "18009999999" and extension 4444
     */
    public MakeCall(String number, String initiatedBy) {
        // An empty initiatedBy leaves the field null rather than "".
        if (!TextUtils.isEmpty(initiatedBy)) {
            this.initiatedBy = initiatedBy;
        }
        parsePhoneNumber(number);
    }

    private CallMakerInterface createDirectCallMaker() {
        return  new DirectCallMaker(this.phoneNumber, false);
    }

    private CallMakerInterface createGatewayCallMaker() {
        return new GatewayCallMaker(this.phoneNumber, false);
    }

    private SIPCallMaker createSipCallMaker() {
        return new SIPCallMaker(this.phoneNumber, false, Integer.MIN_VALUE, this.initiatedBy, this.extension);
    }

    private CallMakerError executeMaker(CallMakerInterface maker) {
        boolean executed = maker.execute();
        if (executed) {
            return null;
        } else {
            return maker.getError();
        }
    }

    /**
     * Tries the makers in order and stops at the first success. The most severe error seen is
     * kept, and its message is shown once every maker has failed.
     */
    private void runCallMakers(List<CallMakerInterface> makers) {
        CallMakerError tempError = null;
        for (CallMakerInterface maker : makers) {
            CallMakerError error = executeMaker(maker);
            if (error == null) {
                return;
            } else if (tempError == null || error.getSeverity() > tempError.getSeverity()) {
                tempError = error;
            }
        }
        String message;
        if (tempError != null) {
            message = tempError.getErrorMessage();
        } else {
            NetworkSettingsFacade settingsFacade = new NetworkSettingsFacade();
            if (NetworkInfoFacade.getInstance().isMobileConnection() && !settingsFacade.isVoipOnCarrier()) {
                message = FuzeApplication.getContext().getString(R.string.calls_are_not_allowed);
            } else {
                log.error(logTag, "None of the CallMakerInterface were able to be created");
                String dialog_title = FuzeApplication.getContext().getString(R.string.lkid_call_failed);
                String dialog_message = FuzeApplication.getContext().getString(R.string.lkid_unable_to_place_call);
                String positive_button_title = FuzeApplication.getContext().getString(R.string.fuzeloc_generic_tryagain);
                String negative_button_title = FuzeApplication.getContext().getString(R.string.lkid_cancel);
                CallFailedDialog.showInformationDialog(dialog_title, dialog_message, positive_button_title, negative_button_title, phoneNumber, initiatedBy);
                return;
            }
        }
        ConfirmationDialog.showInformationDialog(message);
    }

    /**
     * Called back when the SIP attempt fails after execute. It reruns the remaining makers from
     * the start, without the SIP one.
     */
    private void removeFailedMakerAndRetry(List makers, SIPCallMaker currentMaker) {
        makers.remove(currentMaker);
        runCallMakers(makers);
    }

    /**
     * Call a number using the various call makers for fallback
     */
    private void placeCall() {
        log.info(logTag, "Trying to call " + phoneNumber);
        if (phoneNumber == null) {
            log.error(logTag, "No phone number specified to call");
            return;
        }

        // Emergency call
        if (CallUtil.isEmergencyNumber(phoneNumber) && !CallUtil.allowEmergencyNumbers()) {
            // This path goes straight to the system dialer, bypassing the redial check and the
            // call makers.
            log.info(logTag, "It's an emergency number, user direct call maker instead");
            DirectCallMaker.makeDirectCall(phoneNumber);
            return;
        }

        long time = System.currentTimeMillis();
        // Checked before the previous number and time are overwritten. Both are saved before any
        // maker runs, so even a failed attempt blocks an immediate retry.
        if (shouldSkipDuplicateCall(time)) {
            log.info(logTag, "MakeCall failed the shouldNotMakeCall check, removing call");
            return;
        }
        SettingManager.getInstance().getGlobalSettings().setPrevCalledNumber(phoneNumber);
        SettingManager.getInstance().getGlobalSettings().setPrevCalledTime(time);

        // List order is the fallback priority: SIP, then gateway, then direct. The list is final
        // so the SIP callback can capture it.
        final List<CallMakerInterface> callMakers = new ArrayList<>();
        if (CallTypes.isSipCallEnabled()) {
            SIPCallMaker sipMaker = createSipCallMaker();
            sipMaker.setCallback(() -> removeFailedMakerAndRetry(callMakers, sipMaker));
            callMakers.add(sipMaker);
        }
        if (CallTypes.isGatewayCallEnabled()) {
            callMakers.add(createGatewayCallMaker());
        }
        if (CallTypes.isDirectCallEnabled()) {
            callMakers.add(createDirectCallMaker());
        }
        runCallMakers(callMakers);
    }

    /**
     * Accepts a long to get the time of a call and return whether or not the same number has been called within a given range
     *
     * @param time of the current call
     * @return true if the same number was called less than a second ago and the call should be skipped
     */
    private boolean shouldSkipDuplicateCall(long time) {
        final String prevCalledNumber = SettingManager.getInstance().getGlobalSettings().getPrevCalledNumber();
        final long prevCalledTime = SettingManager.getInstance().getGlobalSettings().getPrevCalledTime();

        // Example: previous call at 10,000 ms and this one at 10,700 ms gives 700 < 1000, so the
        // call is skipped. An empty stored number or a stored time of 0 never blocks.
        return !TextUtils.isEmpty(prevCalledNumber) && prevCalledTime > 0 && this.phoneNumber.equals(prevCalledNumber) && time - prevCalledTime < minRedialIntervalMs;
    }

    /**
     * Split the number string into the phone number and the extension
     *
     * @param number the number to call, optionally followed by an extension after a comma
     */
    private void parsePhoneNumber(String number) {
        // "18009999999,4444" gives phoneNumber from the first part and extension "4444". Any
        // further comma-separated parts are joined into the extension. If the validated number is
        // empty, phoneNumber stays null and placeCall returns early.
        if (number == null) {
            return;
        }
        String phone = number;
        String[] parts = phone.split(",");
        if (parts.length > 0) {
            phone = CallUtil.validatePhoneNumber(parts[0]);
        }

        if (parts.length > 1) {
            extension = StringUtils.join(Arrays.asList(parts).subList(1, parts.length), "", "");
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber = phone;
        }
    }

    /**
     * Execute the MakeCall method
     */
    public final void execute() {
        placeCall();
    }
}
