package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.MakeCall;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.data.layer.voip.model.interfaces.CallData;
import com.valrivio.fuzeapp.data.layer.voip.model.sip.SipCallData;
import com.valrivio.fuzeapp.data.preference.CitadelAccountConfig;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.ui.calls.views.CallActivity;

/**
 * Call helpers.
 */
public class CallUtil {
  /** Extras of the in-call screen's intent (see invokeCallActivity). */
  public static final String EXTRA_CALL_ID = "com.valrivio.fuzeapp.ui.CallScreen.CALL_ID";
  public static final String EXTRA_CALL_TYPE_OUTGOING = "com.valrivio.fuzeapp.ui.CallScreen.CALL_TYPE_OUTGOING";
  public static final String EXTRA_MONITOR_CALL_ID = "com.valrivio.fuzeapp.ui.CallScreen.MONITOR_CALL_ID";
  public static final String EXTRA_CALL_PHONE_NUMBER = "com.valrivio.fuzeapp.ui.CallScreen.CALL_PHONE_NUMBER";

  private CallUtil() {
  }

  /**
   * True when the account may place and receive calls.
   */
  public static boolean isCallFeatureEnabled() {
    return UserCapabilities.isCallFeatureEnabled();
  }

  /**
   * Places a call to the number ("number,extension" dials the extension once answered) with the
   * fallbacks MakeCall allows; initiatedBy names where it was started from.
   */
  public static void call(String number, String initiatedBy) {
    new MakeCall(number, initiatedBy).execute();
  }

  /**
   * Whether to ask for a rating of a call that just ended: only a call that was answered
   * (connected at callConnectedTime, lasting duration ms), and not sooner after the last prompt
   * than the account allows.
   */
  public static boolean showCallRatingDialog(long duration, long callConnectedTime) {
    if (duration <= 0 || callConnectedTime <= 0) {
      return false;
    }
    CitadelAccountConfig config = SettingManager.getInstance().getCitadelAccountConfig();
    return System.currentTimeMillis() - config.getCallRatingLastShowTime() >= config.getCallRatingSurveyFrequency();
  }

  public static boolean isEmergencyNumber(String number) {
    return PhoneNumberUtils.isEmergencyNumber(number);
  }

  /**
   * Whether emergency numbers may go through the app (emergency dialing set up for the account);
   * otherwise they go to the phone's own dialer.
   */
  public static boolean allowEmergencyNumbers() {
    return SettingManager.getInstance().getCitadelAccountConfig().isEmergencyDialingEnabled();
  }

  /**
   * The number with its separators (spaces, dashes, brackets...) removed; "" when nothing dialable
   * is left.
   */
  public static String validatePhoneNumber(String number) {
    return number == null ? "" : PhoneNumberUtils.stripSeparators(number);
  }

  /**
   * Opens the in-call screen on the call (the incoming-call screen while an incoming call rings).
   * The screen reads the connected time from the call itself.
   *
   * @param connectedTime when the call was answered (ms), 0 when not yet
   * @param previousCallId the call this one was added to, Integer.MIN_VALUE for none
   */
  public static void invokeCallActivity(CallData callData, long connectedTime, int previousCallId) {
    if (callData == null) {
      return;
    }
    Context context = FuzeApplication.getContext();
    Intent intent = new Intent(context, CallActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra(EXTRA_CALL_ID, callData.getId());
    intent.putExtra(EXTRA_CALL_TYPE_OUTGOING, !callData.isIncoming());
    intent.putExtra(EXTRA_CALL_PHONE_NUMBER, callData.getNumber());
    if (callData instanceof SipCallData) {
      intent.putExtra(EXTRA_MONITOR_CALL_ID, ((SipCallData) callData).getMonitorCallId());
    }
    context.startActivity(intent);
  }
}
