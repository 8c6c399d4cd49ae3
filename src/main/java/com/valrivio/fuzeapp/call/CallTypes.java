package com.valrivio.fuzeapp.call;

import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.type.CallUsing;
import com.valrivio.fuzeapp.network.NetworkInfoFacade;
import com.valrivio.fuzeapp.util.CallUtil;

/**
 * Which ways of placing a call MakeCall may try, from the account's call feature, the user's
 * "call using" choice and the network.
 */
final class CallTypes {

    private CallTypes() {
    }

    /** Over VoIP: calls enabled, not carrier-only, and VoIP allowed on the current network. */
    static boolean isSipCallEnabled() {
        return CallUtil.isCallFeatureEnabled() && callUsing() != CallUsing.CARRIER_ONLY
                && NetworkInfoFacade.getInstance().isAllowedToConnectToVoip();
    }

    /** Through the carrier with the business line's anchor number: calls enabled, not VoIP-only. */
    static boolean isGatewayCallEnabled() {
        return CallUtil.isCallFeatureEnabled() && callUsing() != CallUsing.VOIP_ONLY;
    }

    /** Through the carrier's dialer with the user's own mobile line: not VoIP-only. */
    static boolean isDirectCallEnabled() {
        return callUsing() != CallUsing.VOIP_ONLY;
    }

    private static CallUsing callUsing() {
        return SettingManager.getInstance().getGlobalSettings().getCallUsing();
    }
}
