package com.valrivio.fuzeapp.ui.logout;

import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.intune.IntuneManager;
import com.valrivio.fuzeapp.network.NetworkConnectionStateListener;
import com.valrivio.fuzeapp.ui.welcome.SplashScreenActivity;
import com.valrivio.fuzeapp.util.FlavorUtils;

/**
 * Logs the user out: stops the network watcher and the event stream, signs out of Intune (mdm flavour), removes the
 * account, wipes the local data with CleanDataTask and opens the login again.
 */
public final class LogoutManager implements CleanDataTask.CleanDataListener {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag("LogoutManager");

    private Context mContext;

    private static class InstanceHolder {
        private final static LogoutManager instance = new LogoutManager();
    }

    private LogoutManager() {
    }

    public static LogoutManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Logs out at once, without asking. Without an account there is nothing to wipe, and the login
     * opens straight away.
     */
    public void directLogout(Context context) {
        logger.info(logTag, "direct logout");
        mContext = context.getApplicationContext();
        // Logged out, the app no longer follows the network (MainActivity turns the watcher on).
        NetworkConnectionStateListener.disableNetworkReceiver();
        FuzeManager.getInstance().getMedusaManager().disconnect();
        if (FlavorUtils.isMDM()) {
            IntuneManager.signOut();
        }
        if (AccountHelper.getInstance().getAccount() == null) {
            openLogin();
            return;
        }
        AccountHelper.getInstance().invalidateToken();
        AccountHelper.getInstance().removeAccount(this::onAccountRemoved);
    }

    private void onAccountRemoved(AccountManagerFuture<Boolean> future) {
        new CleanDataTask(mContext, future, this).execute();
    }

    @Override
    public void onCleanDataDone(AccountManagerFuture<?> future) {
        openLogin();
    }

    private void openLogin() {
        Intent intent = new Intent(mContext, SplashScreenActivity.class);
        intent.putExtra("SHOW_LOGIN_SCREEN", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }
}
