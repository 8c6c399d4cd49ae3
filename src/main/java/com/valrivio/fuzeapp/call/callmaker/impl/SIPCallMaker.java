/*
 * Places an outgoing VoIP call, or adds the dialed number to an existing call, once the SIP
 * account is registered and the phone and microphone permissions are held. execute first applies
 * the native-dialer four-digit rule. It then either places the call at once, asks for missing
 * permissions and places the call when they are granted, or triggers a reconnect, shows
 * WaitingForSipActivity and waits on the event bus. The wait ends with a
 * SipCapabilityChangedEvent, which places the call, or with a three-second timeout, which marks
 * this instance timed out and notifies the optional Callback. placeCall chooses the interactor
 * from callId and posts it on the main thread.
 */
package com.valrivio.fuzeapp.call.callmaker.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.callmaker.CallMakerError;
import com.valrivio.fuzeapp.call.callmaker.CallMakerInterface;
import com.valrivio.fuzeapp.call.callmaker.FourDigitOnlyError;
import com.valrivio.fuzeapp.communication.connection.FuzeConnectionManager;
import com.valrivio.fuzeapp.communication.sipstack.factories.VoipInteractorFactory;
import com.valrivio.fuzeapp.data.base.Interactor;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.sip.SipCapabilityChangedEvent;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces.AddCallToACallInteractor;
import com.valrivio.fuzeapp.data.layer.voip.interactor.interfaces.MakeSipCallInteractor;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.PermissionsManager;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SIPCallMaker implements CallMakerInterface {

    private final static LogUtils logger = LogUtils.getInstance();
    private final static String logTag = LogUtils.makeLogTag(SIPCallMaker.class);
    /**
     * toMillis on a MILLISECONDS unit returns its argument unchanged, so this is 3*1000 = 3000 ms.
     */
    private final static long registrationTimeoutMillis = TimeUnit.MILLISECONDS.toMillis(3*1000);

    private String dialedNumber;
    private boolean fromNativeDialer;
    /**
     * Integer.MIN_VALUE is the sentinel for a new call; any other value is the id of a live call
     * that the dialed number is added to.
     */
    private int callId;
    private Context context;
    private String initiatedBy;
    private String dtmfCodes;
    /**
     * Set by the timeout task and read in onSipAvailable, so a registration event that arrives
     * after the timeout does not place the call; volatile makes the write visible across threads.
     */
    private volatile boolean timedOut;
    private Handler mainHandler;
    /**
     * Only validateFourDigitDialing sets this, so it stays null when execute passes validation.
     */
    private CallMakerError error;
    /**
     * Optional; when null, a timeout only unregisters from the bus and nobody is told.
     */
    private Callback callback;

    /**
     * Lets the caller react when SIP registration did not arrive within registrationTimeoutMillis
     * after execute deferred the call.
     */
    public interface Callback {
        void timedOutWaitingForSipRegistration();
    }

    public SIPCallMaker(String dialedNumber, boolean fromNativeDialer, int callId, String initiatedBy) {
        this(dialedNumber, fromNativeDialer, callId, initiatedBy, null);
    }

    /**
     * The Handler is bound to the main looper, so the timeout task runs on the UI thread whichever
     * thread builds this maker.
     */
    public SIPCallMaker(String dialedNumber, boolean fromNativeDialer, int callId, String initiatedBy, String dtmfCodes) {
        this.dialedNumber = dialedNumber;
        this.fromNativeDialer = fromNativeDialer;
        this.callId = callId;
        context = FuzeApplication.getContext();
        this.initiatedBy = initiatedBy;
        this.dtmfCodes = dtmfCodes;
        this.timedOut = false;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Starts a new call rather than adding to one, by passing the Integer.MIN_VALUE sentinel as
     * callId.
     */
    public SIPCallMaker(String dialedNumber, boolean fromNativeDialer, String initiatedBy) {
        this(dialedNumber, fromNativeDialer, Integer.MIN_VALUE, initiatedBy);
    }

    /**
     * Fails only when the number came from the native dialer, is not exactly four characters long
     * and the global four-digit setting is on; it then stores a FourDigitOnlyError for getError.
     * Example: with the setting on, "5551234" from the native dialer is rejected and "1234"
     * passes; any length passes when fromNativeDialer is false. dialedNumber must be non-null
     * whenever fromNativeDialer is true.
     */
    private boolean validateFourDigitDialing(){
        if(fromNativeDialer && dialedNumber. length() != 4) {
            if(SettingManager.getInstance().getGlobalSettings().isNativeDialerIntegrationFourDigit()) {
                error = new FourDigitOnlyError();
                return false;
            }
        }
        return true;
    }

    /**
     * Checks neither registration nor permissions itself, so it is called only after execute's
     * checks pass or after the registration event arrives.
     */
    private void placeCall() {
        Interactor interactor;
        // Integer.MIN_VALUE means there is no existing call to add this one to
        if (Integer.MIN_VALUE == callId) {
            MakeSipCallInteractor sipCallInteractor =
                    VoipInteractorFactory.createMakeSipCallInteractor();

            // DTMF codes are handed to the interactor only when the string is non-empty.
            if (!TextUtils.isEmpty(dtmfCodes)) {
                sipCallInteractor.dtmfCodes(dtmfCodes);
            }

            interactor = sipCallInteractor
                    .phoneNumberToCall(dialedNumber)
                    .callback(new MakeSipCallInteractor.Callback() {
                        @Override
                        public void onCallDialled() {
                            // The initiator is recorded only after the dial succeeds, so failed
                            // dials are not counted.
                            MixPanelManager.getInstance().
                                    addCallInitiatedBy(dialedNumber, initiatedBy);
                        }

                        @Override
                        public void onSipOperationFail() {
                            logger.error(logTag,
                                    "Failed to initialize and create outgoing call to " + dialedNumber);
                        }
                    });
        } else {
            interactor = VoipInteractorFactory.createAddCallToACallInteractor()
                    .idCallToAddTo(callId)
                    .callToDial(dialedNumber)
                    .callback(new AddCallToACallInteractor.Callback() {
                        @Override
                        public void onCallCreated(int videoCallId, int audioCallId) {
                            // Only the add-to-call path opens the call screen from here.
                            showCallActivity(audioCallId);
                        }

                        @Override
                        public void onSipOperationFail() {
                            logger.error(logTag,
                                    "Failed to add a call " + dialedNumber + " to callId: " + callId);
                        }
                    });
        }
        interactor.postInMain();
    }

    /**
     * Opens the call screen for the newly created audio call, also passing the callId the number
     * was added to.
     */
    private void showCallActivity(int audioCallId) {
        CallUtil.invokeCallActivity(SipFacade.getActiveCallData(audioCallId),
                0L, callId);
    }

    @Override
    public final boolean execute() {
        if (!validateFourDigitDialing()) {
            return false;
        }

        logger.info(logTag, "Initiating a VoIP call to DID: " + dialedNumber);

        if (SipFacade.isSipAccountRegistered()) {
            // Both CALL_PHONE and RECORD_AUDIO are needed; if either is missing, both are
            // requested and the call waits for the listener.
            if (ContextCompat.checkSelfPermission(FuzeApplication.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(FuzeApplication.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                PermissionsManager permissionsManager = new PermissionsManager();
                permissionsManager.onRegisterPermissionListener(new PermissionsManager.PermissionsManagerListener() {

                    // State for this one request. Single grants can arrive one at a time, so the
                    // call is placed only when both flags are set, and callPlaced stops a repeated
                    // grant from dialing twice.
                    boolean callPhoneGranted = false;
                    boolean recordAudioGranted = false;
                    boolean callPlaced = false;

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        logger.info(logTag, "onPermissionDenied " + permissionDeniedResponse.getPermissionName());

                        // A denial never places the call; a toast is shown only when the denial is
                        // permanent.
                        if (permissionDeniedResponse.isPermanentlyDenied()) {
                            Toaster.toast(context.getResources().getString(R.string.permission_denied) + permissionDeniedResponse.getPermissionName());
                        }
                    }

                    @Override
                    public void onSinglePermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        if (permissionGrantedResponse.getPermissionName().equalsIgnoreCase(Manifest.permission.CALL_PHONE)) {
                            callPhoneGranted = true;
                        } else if (permissionGrantedResponse.getPermissionName().equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                            recordAudioGranted = true;
                        }

                        if (callPhoneGranted && recordAudioGranted && !callPlaced) {
                            callPlaced = true;
                            placeCall();
                        }
                    }

                    @Override
                    public void onMultiplePermissionsGranted(List<PermissionGrantedResponse> permissionGrantedResponses) {
                        // Both permissions were granted together, so the call is placed without
                        // the single-grant flags.
                        placeCall();
                    }
                });
                permissionsManager.checkPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
            } else {
                placeCall();
            }
        } else {
            logger.info(logTag, "No [SIP] account available or registered. Will delay the call until we have sip registration");

            // Deferred path: reconnect, show the waiting screen, arm the timeout, then subscribe
            // for the capability event. The new-task flag is needed because the start uses the
            // application context.
            FuzeConnectionManager.getInstance().reconnectVoIP();

            Intent intent = new Intent(context, WaitingForSipActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // If the event comes first, onSipAvailable removes this task; otherwise it runs after
            // 3000 ms and stops a late event from placing the call.
            mainHandler.postDelayed(registrationTimeoutTask, registrationTimeoutMillis);

            BusProvider.getInstance().register(this);
        }

        return true;
    }

    /**
     * As a field initializer it exists before any execute call; its unregister matches the
     * register done in execute.
     */
    private Runnable registrationTimeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            BusProvider.getInstance().unregister(SIPCallMaker.this);
            if (callback != null) {
                callback.timedOutWaitingForSipRegistration();
            }
        }
    };

    @Override
    public final CallMakerError getError() {
        return error;
    }

    @Subscribe
    public void onSipAvailable(SipCapabilityChangedEvent event) {
        mainHandler.removeCallbacks(registrationTimeoutTask);
        BusProvider.getInstance().unregister(this);
        if (!timedOut) {
            placeCall();
        }
    }

    /**
     * Must be set before the timeout fires for the caller to be told about it.
     */
    public void setCallback(final Callback callback) {
        this.callback = callback;
    }
}
