// Stand-in for the Intune service and the Company Portal behind the MAM SDK (not rebuilt): enrolls the accounts
// the app registers, unless the organisation took the account's Intune licence away (setLicensed, the host's
// side), and tells the registered receivers each result on the main thread, as the SDK does.
package com.microsoft.intune.mam.client.app;

import android.os.Handler;
import android.os.Looper;

import com.microsoft.intune.mam.client.notification.MAMNotificationReceiver;
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMUserInfo;
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInIntuneService implements MAMEnrollmentManager, MAMNotificationReceiverRegistry, MAMUserInfo {

    static final StandInIntuneService INSTANCE = new StandInIntuneService();

    private final List<MAMNotificationReceiver> mEnrollmentReceivers = new ArrayList<>();
    private final Map<String, Result> mStatus = new HashMap<>();
    private final Set<String> mUnlicensed = new HashSet<>();
    private String mPrimaryUser;

    private StandInIntuneService() {
    }

    /** The host's side: the organisation gives the account an Intune licence or takes it away (all have one at first). */
    public static void setLicensed(String upn, boolean licensed) {
        synchronized (INSTANCE) {
            if (licensed) {
                INSTANCE.mUnlicensed.remove(upn);
            } else {
                INSTANCE.mUnlicensed.add(upn);
            }
        }
    }

    @Override
    public synchronized void registerAccountForMAM(String upn, String aadId, String tenantId, String authority) {
        Result result = mUnlicensed.contains(upn) ? Result.NOT_LICENSED : Result.ENROLLMENT_SUCCEEDED;
        if (result == Result.ENROLLMENT_SUCCEEDED) {
            mPrimaryUser = upn;
        }
        report(upn, result);
    }

    @Override
    public synchronized void unregisterAccountForMAM(String upn) {
        if (upn.equals(mPrimaryUser)) {
            mPrimaryUser = null;
        }
        report(upn, Result.UNENROLLMENT_SUCCEEDED);
    }

    @Override
    public synchronized Result getRegisteredAccountStatus(String upn) {
        return mStatus.get(upn);
    }

    /** The service takes the token for its own calls; nothing here uses it. */
    @Override
    public void updateToken(String upn, String aadId, String resourceId, String token) {
    }

    @Override
    public synchronized void registerReceiver(MAMNotificationReceiver receiver, MAMNotificationType type) {
        mEnrollmentReceivers.add(receiver);
    }

    @Override
    public synchronized String getPrimaryUser() {
        return mPrimaryUser;
    }

    private void report(String upn, Result result) {
        mStatus.put(upn, result);
        MAMEnrollmentNotification notification = () -> result;
        for (MAMNotificationReceiver receiver : new ArrayList<>(mEnrollmentReceivers)) {
            new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(notification));
        }
    }
}
