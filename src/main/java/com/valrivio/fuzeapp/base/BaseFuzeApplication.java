/*
 * Process start-up: onMAMCreate, called by the Intune MAM base class, wires the process-wide
 * singletons in a fixed order. The static sApplication is set first so getApplication and
 * getContext work for every component set up after it, and settings come next because the base
 * URLs, language and lab flags are read from them. NetworkManager is set up before
 * AccountHelper.init, which takes its warden service from it, and the native applayer is loaded
 * before the connection and contact managers. onTerminate stops the central service proxy, flushes
 * MixPanelManager and stops Bluetooth handling.
 */
package com.valrivio.fuzeapp.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.audio.AudioHandler;
import com.valrivio.fuzeapp.audio.BluetoothHandler;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.communication.AppLayerFacade;
import com.valrivio.fuzeapp.communication.connection.FuzeCentralService;
import com.valrivio.fuzeapp.communication.connection.FuzeCentralServiceProxy;
import com.valrivio.fuzeapp.communication.connection.FuzeConnectionManager;
import com.valrivio.fuzeapp.call.CallRatingsCached;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.ui.meetings.location.FuzeActivityRecognizer;
import com.valrivio.fuzeapp.data.io.manager.CitadelOperationsManager;
import com.valrivio.fuzeapp.data.io.manager.ContactOperationsManager;
import com.valrivio.fuzeapp.data.io.manager.ExternalSourcesManager;
import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.preference.LabFlags;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.SystemUtils;
import com.valrivio.fuzeapp.domain.model.citadel.options.BaseUrls;
import com.valrivio.fuzeapp.statusreporting.NotificationUtil;
import com.valrivio.fuzeapp.statusreporting.OnCallNotification;
import com.valrivio.fuzeapp.sync.FuzeTokenProvider;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.CallLogger;
import com.valrivio.fuzeapp.util.HomescreenShortcuts;
import com.valrivio.fuzeapp.util.LanguageUtils;
import com.valrivio.fuzeapp.util.MetricLogger;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.valrivio.fuzeapp.util.ShakerLogs;
import com.valrivio.fuzeapp.util.ThemeUtils;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager;
import com.valrivio.fuzemeeting.log.FuzeLogger;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.microsoft.intune.mam.client.app.MAMApplication;

import net.danlew.android.joda.JodaTimeAndroid;

import java.util.Locale;

import androidx.emoji2.text.EmojiCompat;

import com.bumptech.glide.request.target.ViewTarget;

public class BaseFuzeApplication extends MAMApplication {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(FuzeApplication.class);

    /**
     * EmojiCompat gets the application context, so its setup lasts for the whole process.
     */
    private void initAppComponents() {
        EmojiCompat.init(getApplicationContext());
    }

    /**
     * The token is stored and logged only when task.isSuccessful() is true. Otherwise the result is dropped
     * without a log line.
     */
    private static void onFcmTokenResult(Task<String> task) {
        if (task.isSuccessful()) {
            String token = task.getResult();
            SettingManager.getInstance().getPostBoxAccountConfig().setPostBoxFCMToken(token);
            logger.info(logTag, "FCM Registration Token received");
        }
    }

    /**
     * Set once in onMAMCreate; static getters return null if called before that.
     */
    protected static BaseFuzeApplication sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    @Override
    public void onMAMCreate() {
        super.onMAMCreate();
        sApplication = this;

        SettingManager.getInstance().init(sApplication);
        // Clears the active-device notification flag at each process start.
        GlobalSettings.getInstance().setAsActiveDeviceForCallsNotified(false);

        // Get push notification token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(BaseFuzeApplication::onFcmTokenResult);
        // The token request above is asynchronous, so onFcmTokenResult may run after the rest of
        // start-up; crash reports are tagged with the chat user entity id read now.
        FirebaseCrashlytics.getInstance().setUserId(NGChatUtil.getNGUserEntityId());

        LogUtils.getInstance().init();
        ActivityLifecycleMonitor.init(this);
        ThemeUtils.init();

        // Set the base urls based on saved data
        BaseUrls urls = SettingManager.getInstance().getGlobalSettings().getBaseUrls();
        // A saved URL wins only when BaseUrls exists and the field is non-empty; for example, a
        // saved empty Go API value falls back to FuzeScope.MEETINGS_URL while a saved UC value is
        // still used.
        String ucUrl = urls != null && !TextUtils.isEmpty(urls.getUcApi()) ? urls.getUcApi() : FuzeScope.MEETINGS_UC_URL;
        String goUrl = urls != null && !TextUtils.isEmpty(urls.getGoApi()) ? urls.getGoApi() : FuzeScope.MEETINGS_URL;

        // All endpoints and the token provider are fixed here, before AccountHelper.init asks this
        // manager for its warden service.
        NetworkManager.getInstance().init(FuzeScope.AMAZONS3_URL, FuzeScope.CHAT_URL,
                FuzeScope.CITADEL_URL, FuzeScope.CONTACTIVE_URL, FuzeScope.FLOPPY_URL,
                FuzeScope.INVITE_URL, goUrl, ucUrl,
                FuzeScope.PRESENCE_URL, FuzeScope.WARDEN_URL, FuzeScope.WARDEN_KEY_VALUE,
                FuzeScope.POSTBOX_URL, FuzeScope.ROLODEX_URL, FuzeScope.SYNAPSE_URL,
                new FuzeTokenProvider());

        AccountHelper.getInstance().init(sApplication);
        ExternalSourcesManager.getInstance().init(sApplication, R.raw.sources);
        JodaTimeAndroid.init(sApplication);
        FuzeManager.getInstance().init(this);
        // Meetings pick car mode from the activity detected by then.
        FuzeActivityRecognizer.init(this);
        CallRatingsCached.init(this);

        // Runs before FuzeConnectionManager and ContactOperationsManager are initialised.
        loadApplayer();

        FuzeConnectionManager.getInstance().init();

        // Set default language
        String deviceLanguage = Locale.getDefault().getLanguage();
        String appLanguage = SettingManager.getInstance().getGlobalSettings().getLanguage();
        // A saved language wins and also rewrites resources; a supported device language only sets
        // the locale; otherwise English is forced, so no saved choice plus an unsupported device
        // language gives "en".
        if (appLanguage != null) {
            LanguageUtils.updateResources(sApplication, appLanguage);
            LanguageUtils.setLocale(appLanguage);
        } else if (LanguageUtils.isLanguageSupported(deviceLanguage)) {
            LanguageUtils.setLocale(deviceLanguage);
        } else {
            LanguageUtils.updateResources(sApplication, "en");
            LanguageUtils.setLocale("en");
        }

        MixPanelManager.initialize(getApplicationContext());

        // Glide stores its view tags under R.id.glide_tag, so views can still carry their own
        // plain tags.
        ViewTarget.setTagId(R.id.glide_tag);
        JodaTimeAndroid.init(sApplication);
        OnCallNotification.clear();

        // App Layer loaded, so initialize the ContactOperationsManager
        ContactOperationsManager.getInstance().init(BaseFuzeApplication.sApplication,
                FuzeApplication.KEYPAD_STRINGS_REF);

        CitadelOperationsManager.getInstance().init(BaseFuzeApplication.sApplication);
        AudioHandler.getInstance().start();

        // Fill static shortcuts.
        HomescreenShortcuts.fillShortcuts(this);

        // Notification channels are created only when SdkUtils.hasOreo() is true.
        if(SdkUtils.hasOreo()){
            NotificationUtil.createChannels();
        }

        // ShakerLogs is registered only when the lab flag enables it.
        if(LabFlags.getInstance().isShakerLogsEnabled()) {
            ShakerLogs.register();
        }

        initAppComponents();

        // Records at start-up whether the system restricts the app's background work.
        CallLogger.warn(logTag, "isBackgroundRestricted: "+SystemUtils.isBackgroundRestricted());
    }

    public static Context getContext() {
        return sApplication;
    }

    @Override
    public void onTerminate() {
        // Shutdown steps run before super.onTerminate.
        FuzeCentralServiceProxy.getInstance().stop();
        MixPanelManager.getInstance().flush();
        BluetoothHandler.getInstance(this).stop();

        super.onTerminate();
    }


    public void loadApplayer () {
        try {
            // Native applayer library.
            MetricLogger.INSTANCE.start();
            System.loadLibrary("FuzeJni");
        } catch(UnsatisfiedLinkError ex) {
            FuzeLogger.error(Log.getStackTraceString(ex));
        }
        new AppLayerFacade().loadApplayer(this);
    }

    /**
     * Stops FuzeCentralService through the application context; any exception is logged, not
     * propagated.
     */
    public void stopService() {
        try {
            Context context = BaseFuzeApplication.getContext();
            Intent serviceIntent = new Intent(context, FuzeCentralService.class);
            context.stopService(serviceIntent);
        } catch (Exception e) {
            logger.error(logTag, "Unbind applayer exception ", e);
        }
    }
}
