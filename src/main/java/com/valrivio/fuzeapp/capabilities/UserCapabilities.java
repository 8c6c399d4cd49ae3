/*
 * Answers yes/no questions about what the signed-in user may do. Each method reads the current
 * account configuration from the SettingManager singleton at call time, so results follow whatever
 * configuration is loaded and nothing is cached here. Most checks read a single flag or test a
 * list for a value. Some combine server settings with local lab overrides, build flavor checks, or
 * whether the device is a tablet.
 */
package com.valrivio.fuzeapp.capabilities;

import android.text.TextUtils;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.preference.LabFlags;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.preference.SipAccountConfig;
import com.valrivio.fuzeapp.domain.model.callmonitor.LWJType;
import com.valrivio.fuzeapp.domain.model.citadel.options.InvitePolicy;
import com.valrivio.fuzeapp.domain.model.citadel.walkietalkie.WalkieTalkieEnablement;
import com.valrivio.fuzeapp.domain.model.contactive.ContactiveUserPresenter;
import com.valrivio.fuzeapp.domain.model.contactive.capability.ServiceCapability;
import com.valrivio.fuzeapp.domain.type.capability.ServiceType;
import com.valrivio.fuzeapp.util.FlavorUtils;
import com.valrivio.fuzeapp.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper methods to determine whether the current user has a given capability.
 */
public class UserCapabilities {

    /**
     * Any positive rating frequency enables the prompt; zero or a negative value disables it.
     */
    public static boolean enablePlayStoreRatingDialog() {
        long appRatingsFrequency = SettingManager.getInstance().getCitadelAccountConfig().getAppRatingsFrequency();
        return appRatingsFrequency > 0;
    }

    public static boolean hasFuzeCCAgentsPermission() {
        // containsAll over a one-element list behaves the same as contains of that single
        // permission.
        return SettingManager.getInstance().getCitadelAccountConfig().getFuzeCCAvailability().containsAll(
                Arrays.asList(
                        "QUEUE_DETAILS_AGENTS"
                )
        );
    }

    public static boolean hasFuzeCCCallsPermission() {
        return SettingManager.getInstance().getCitadelAccountConfig().getFuzeCCAvailability().contains("QUEUE_DETAILS_CALLS_ACTIONS");
    }

    public static boolean hasFuzeCCDetailsPermission() {
        // Both permissions are needed. For example, an availability list holding only
        // QUEUE_DETAILS_AGENTS passes the agents check but fails this one.
        return SettingManager.getInstance().getCitadelAccountConfig().getFuzeCCAvailability().containsAll(
                Arrays.asList(
                        "QUEUE_DETAILS_AGENTS",
                        "QUEUE_DETAILS_CALLS"
                )
        );
    }

    public static boolean hasMultipleLines() {
        // True only with two or more SIP accounts; a null list or a single account gives false.
        return SettingManager.getInstance().getSipAccountConfig().getSipAccounts() != null && SettingManager.getInstance().getSipAccountConfig().getSipAccounts().size() > 1;
    }

    public static boolean is3rdPartyMeetingJoinEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().is3rdPartyMeetingJoinEnabled();
    }

    public static boolean isCCRecordingVisibilityEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().isCCRecordingVisibilityEnabled();
    }

    public static boolean isCallFeatureEnabled() {
        return SettingManager.getInstance().getFeatureFlags().isCallFeatureEnabled();
    }

    public static boolean isCallJoinEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig()
                .getEnabledLWJActions().contains(LWJType.JOIN);
    }

    public static boolean isCallListenEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig()
                .getEnabledLWJActions().contains(LWJType.LISTEN);
    }

    public static boolean isCallQueuesEnabled() {
        // The server setting alone is not enough, because the RW flavor turns queues off.
        return SettingManager.getInstance().getCitadelAccountConfig().isCallQueuesEnabled() && !FlavorUtils.isRW();
    }

    public static boolean isCallWhisperEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig()
                .getEnabledLWJActions().contains(LWJType.WHISPER);
    }

    public static boolean isChatFeatureEnabled() {

        boolean result = false;
        // A missing messaging config counts as chat disabled rather than failing.
        if(SettingManager.getInstance().getMessagingAccountConfig() != null) {
            result = SettingManager.getInstance().getMessagingAccountConfig().isMessagingEnabled();
        }

        return result;
    }

    /**
     * Returns true as soon as any of the user's service capabilities matches any requested type,
     * so the varargs act as an OR. With no arguments, or when the presenter, its capabilities or
     * their service list is null, the answer is false.
     */
    public static boolean isContactiveServiceAllowed(ServiceType... services) {

        ContactiveUserPresenter contactiveUserPresenter = SettingManager.getInstance().getContactiveAccountConfig().getContactiveUserPresenter();


        if(contactiveUserPresenter != null
                && contactiveUserPresenter.getCapabilities() != null
                && contactiveUserPresenter.getCapabilities().getServices() != null){

            for(ServiceCapability serviceCapability : contactiveUserPresenter.getCapabilities().getServices()){
                for(ServiceType serviceType : services){
                    if(serviceCapability.getServiceName() == serviceType){
                        return true;
                    }
                }

            }
        }
        return false;
    }

    public static boolean isEmergencyDialingDLREnabled() {

        // Delegates unchanged, so this check and isEmergencyDialingEnabled always agree.
        return isEmergencyDialingEnabled();
    }

    public static boolean isEmergencyDialingEnabled() {
        // The local lab flag can turn emergency dialing on even when the account config has it
        // off.
        return SettingManager.getInstance().getCitadelAccountConfig()
                .isEmergencyDialingEnabled()
                || LabFlags.getInstance().isEmergencyDialingEnabled();
    }

    public static boolean isEmergencyDialingGpsEnabled() {

        // GPS needs both account flags, or the lab flag by itself. For example, dialing on with
        // GPS off gives false unless the lab flag is set.
        return (SettingManager.getInstance().getCitadelAccountConfig()
                .isEmergencyDialingEnabled()
                && SettingManager.getInstance().getCitadelAccountConfig()
                    .isE911GpsEnabled())
                || LabFlags.getInstance().isEmergencyDialingGpsEnabled();
    }

    public static boolean isFuzeCCEnabled() {
        final boolean hasQueuesPermission = SettingManager.getInstance().getCitadelAccountConfig().getFuzeCCAvailability().contains("MANAGE_QUEUES");
        // All five conditions must hold: a tablet, not a pure guest, MANAGE_QUEUES in the
        // availability list, and neither the RW nor the WM flavor.
        return UiUtil.isTablet(FuzeApplication.getContext())
                && !isPureGuest()
                && hasQueuesPermission
                && !FlavorUtils.isRW()
                && !FlavorUtils.isWM();
    }

    public static boolean isGuestFeatureAvailable() {
        // Only the ALL invitation policy allows guest features, and never in the RW flavor.
        return SettingManager.getInstance().getCitadelAccountConfig().getInvitationPolicy() == InvitePolicy.ALL && !FlavorUtils.isRW();
    }

    public static boolean isLWJEnabled() {
        // Any non-empty collection of listen, whisper or join actions counts as enabled, whichever
        // actions it holds.
        return !SettingManager.getInstance().getCitadelAccountConfig().getEnabledLWJActions().isEmpty();
    }

    public static boolean isMeetingFeatureEnabled() {
        return SettingManager.getInstance().getFeatureFlags().isMeetingFeatureEnabled();
    }

    public static boolean isPickupGroupEnabledByUserAndFF() {
        // Requires both that the account allows pickup groups and that the global delegate setting
        // is on.
        return SettingManager.getInstance().getCitadelAccountConfig().isPickupGroupsEnabled() && SettingManager.getInstance().getGlobalSettings().isDelegatePGEnabled();
    }

    public static boolean isPreviewUrlEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().isPreviewUrlEnabled();
    }

    public static boolean isPureGuest() {
        final String wardenSource = SettingManager.getInstance().getWardenAccountConfig().getWardenSource();
        // Calling equals on the literal means a null warden source simply gives false.
        return "application_invitation".equals(wardenSource);
    }

    public static boolean isQuietModeEnabled() {
        // Room accounts and the RW flavor suppress quiet mode regardless of the server setting.
        return SettingManager.getInstance().getCitadelAccountConfig().isQuietModeEnabled() && !isRoomAccount() && !FlavorUtils.isRW();
    }

    public static boolean isReactionsEnabled() {
        // Unconditionally true; no configuration is consulted.
        return true;
    }

    public static boolean isRolodexSearchEnabled() {
        // A stored lab preference fully overrides the account config. When present, only
        // RolodexSearch or RolodexFull enable search, and the server flags are ignored.
        if (LabFlags.getInstance().hasRolodexPref()) {
            String rolodexPref = LabFlags.getInstance().getRolodexPref();
            return rolodexPref.equals("RolodexSearch") ||
                    rolodexPref.equals("RolodexFull");
        } else
            return SettingManager.getInstance().getCitadelAccountConfig().isRolodexEnabled() ||
                    SettingManager.getInstance().getCitadelAccountConfig().isRolodexFullyEnabled();

    }

    public static boolean isRolodexTweakEnabled() {
        if (LabFlags.getInstance().hasRolodexPref()) {
            // Only the full mode enables the tweak, so a lab preference of RolodexSearch gives
            // false here even though search is on.
            return LabFlags.getInstance().getRolodexPref().equals("RolodexFull");
        } else
            return SettingManager.getInstance().getCitadelAccountConfig().isRolodexFullyEnabled();

    }

    public static boolean isRoomAccount() {

        GlobalSettings globalSettings = SettingManager.getInstance().getGlobalSettings();
        // An active room simulation makes the device count as a room account before the feature
        // flag is consulted.
        if (globalSettings != null && SettingManager.getInstance().getGlobalSettings().isRoomSimulationActive()) {
            return true;
        }

        // Missing feature flags count as not being a room account.
        return SettingManager.getInstance().getFeatureFlags() != null &&
                SettingManager.getInstance().getFeatureFlags().isRoomFeatureEnabled();
    }

    public static boolean isSITAlertSetupEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().isFuzeCCAlertsConfigEnabled();
    }

    public static boolean isSITCallJoinEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().
                getEnabledFuzeCCLWJActions().contains(LWJType.JOIN);
    }

    public static boolean isSITCallListenEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().
                getEnabledFuzeCCLWJActions().contains(LWJType.LISTEN);
    }

    public static boolean isSITCallWhisperEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().
                getEnabledFuzeCCLWJActions().contains(LWJType.WHISPER);
    }

    public static boolean isSITLWJEnabled() {
        // Same rule as isLWJEnabled, but it reads the separate Fuze CC action list.
        return !SettingManager.getInstance().getCitadelAccountConfig().getEnabledFuzeCCLWJActions().isEmpty();
    }

    public static boolean isSalesforceEnabled() {
        return SettingManager.getInstance().getFeatureFlags().isSalesforceEnabled();
    }

    public static boolean isScreenshareFromChatEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().isScreenshareFromChatEnabled();
    }

    public static boolean isSmsEnabled() {
        boolean result = false;
        // A missing SIP config counts as SMS disabled.
        if(SettingManager.getInstance().getSipAccountConfig() != null) {
            result = SettingManager.getInstance().getSipAccountConfig().isSMSEnabled();
        }

        return result;
    }

    public static boolean isVideoCallEnabled() {
        return SettingManager.getInstance().getCitadelAccountConfig().isVideoCallEnabled();
    }

    public static boolean isVoicemailEnabled() {
        List<SipAccountConfig.SipAccount> sipAccounts = SettingManager.getInstance().getSipAccountConfig().getSipAccounts();
        // Voicemail counts as enabled when at least one SIP account has a non-empty mailbox; a
        // null list or only empty mailboxes give false.
        if (sipAccounts != null) {
            for (SipAccountConfig.SipAccount account : sipAccounts) {
                if (!TextUtils.isEmpty(account.getMailBox())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWalkieTalkieEnabled() {
        // WT is supported for phones only
        boolean isTablet = UiUtil.isTablet(FuzeApplication.getContext());
        if (isTablet) {
            return false;
        }

        // Either enablement level is enough, and the lab flag can enable walkie-talkie even when
        // neither is present.
        ArrayList<WalkieTalkieEnablement> enablements = SettingManager.getInstance().getCitadelAccountConfig().getWalkieTalkieEnablements();
        boolean wtAlpha = enablements.contains(WalkieTalkieEnablement.WT_ALPHA);
        boolean wtMvp = enablements.contains(WalkieTalkieEnablement.WT_MVP);

        return LabFlags.getInstance().isWalkieTalkieEnabled() || wtAlpha || wtMvp;
    }
}
