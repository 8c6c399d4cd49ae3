/*
 * Places calls through the device dialer. As a call maker, execute first checks airplane mode and
 * the four-digit rule. When a call is not possible it records a CallMakerError and returns false;
 * otherwise it shows a dialog for the number and reports success. makeDirectCall is a separate
 * static path that starts the system call activity at once, requesting CALL_PHONE first when it is
 * missing.
 */
package com.valrivio.fuzeapp.call.callmaker.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.callmaker.CallMakerError;
import com.valrivio.fuzeapp.call.callmaker.CallMakerInterface;
import com.valrivio.fuzeapp.call.callmaker.FourDigitOnlyError;
import com.valrivio.fuzeapp.call.dialogs.CallDirectlyDialog;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.PermissionUtils;
import com.valrivio.fuzeapp.data.util.PermissionsManager;
import com.valrivio.fuzeapp.network.NetworkInfoFacade;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.util.List;

/**
 * This is a <code>CallMakerInterface</code> for placing
 * a call using a dialler (direct method).
 */
public class DirectCallMaker implements CallMakerInterface {
    private String number;
    private boolean fourDigitOnly;
    private CallMakerError error;
    private Context context;

    public DirectCallMaker(String number, boolean fourDigitOnly) {
        this.number = number;
        this.context = FuzeApplication.getContext();
        this.fourDigitOnly = fourDigitOnly;
    }

    /**
     * Airplane mode is tested first and gives a severity 500 error. Otherwise the call is refused
     * only when all three hold: four-digit-only mode, a number not exactly 4 long, and the native
     * dialer four-digit setting on. For example, "12345" with both flags on gets
     * FourDigitOnlyError.
     */
    private boolean canCall() {
        CallMakerError callMakerError;
        if(new NetworkInfoFacade().isAirplaneModeOn()) {
            callMakerError = new CallMakerError(this.context.getString(R.string.air_plane_mode_on), 500);
        } else if(!this.fourDigitOnly ||
                this.number.length() == 4 ||
                !SettingManager.getInstance().getGlobalSettings().isNativeDialerIntegrationFourDigit()) {
            return true;
        } else {
            callMakerError = new FourDigitOnlyError();
        }
        // error is set only on refusal, so getError is meaningful after execute returns false.
        this.error = callMakerError;
        return false;
    }

    @Override
    public final boolean execute() {
        if(!this.canCall()) {
            return false;
        } else {
            // True means the dialog was shown, not that a call connected.
            CallDirectlyDialog.showCallDirectlyDialog(this.number);
            return true;
        }
    }

    @Override
    public final CallMakerError getError() {
        return this.error;
    }

    public static void makeDirectCall(String number) {
        Uri uri = Uri.fromParts("tel", number, null);
        Intent intent = new Intent("android.intent.action.CALL", uri);
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(!PermissionUtils.isPermissionGranted(FuzeApplication.getContext(), Manifest.permission.CALL_PHONE)) {
            PermissionsManager permissionsManager = new PermissionsManager();
            // Once the permission is granted, the method calls itself and then takes the
            // startActivity branch. A denial or a multiple-permission result does nothing, so the
            // call is dropped.
            permissionsManager.onRegisterPermissionListener(new PermissionsManager.PermissionsManagerListener() {
                public void onSinglePermissionGranted(PermissionGrantedResponse response) {
                    makeDirectCall(number);
                }

                public void onMultiplePermissionsGranted(List<PermissionGrantedResponse> permissionGrantedResponses) {
                }

                public void onPermissionDenied(PermissionDeniedResponse response) {
                }
            });
            permissionsManager.checkPermission(Manifest.permission.CALL_PHONE);
        } else {
            FuzeApplication.getContext().startActivity(intent);
        }

    }
}
