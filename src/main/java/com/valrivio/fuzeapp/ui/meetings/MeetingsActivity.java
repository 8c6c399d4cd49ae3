/*
 * Runs the in-meeting screen and the static entry points that lead to it. startMeeting requests
 * camera, microphone and (on Q and later) activity-recognition permissions,
 * checkNetworkAndStartMeeting checks connectivity and may ask before joining over mobile data, and
 * startMeetingActivity launches this activity with the meeting object, audio mode and phone number
 * as extras. onMAMCreate reads those extras, may take the meeting id from the intent data,
 * switches audio to in-call mode and hands the meeting to ActiveMeetingFragment in
 * showActiveMeeting. While running, it reacts to local broadcasts, hides the content on a zero
 * sensor reading during an audio call, binds a foreground service for status updates and holds a
 * pending meeting switch in three switch fields. onMAMDestroy unbinds and stops that service,
 * exits the active meeting when finishing and restores the previous default uncaught-exception
 * handler.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.connection.CallService;
import com.valrivio.fuzeapp.call.connection.HangupCallEvent;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.PermissionsManager;
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode;
import com.valrivio.fuzeapp.network.NetworkInfoFacade;
import com.valrivio.fuzeapp.statusreporting.ScreenshareFromChatNotification;
import com.valrivio.fuzeapp.ui.base.activities.AudioAwareActivity;
import com.valrivio.fuzeapp.ui.calls.views.CallActivity;
import com.valrivio.fuzeapp.ui.meetings.active_meeting.ActiveMeetingFragment;
import com.valrivio.fuzeapp.ui.meetings.greenroom.GreenRoomPagerFragment;
import com.valrivio.fuzeapp.ui.meetings.location.FuzeActivityRecognizer;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.meetings.views.MeetingDialogs;
import com.valrivio.fuzeapp.ui.meetings.views.RestartMeetingDialog;
import com.valrivio.fuzeapp.util.DeXUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzemeeting.applayer.AppLayer;
import com.valrivio.fuzemeeting.applayer.AppLayerJNI;
import com.valrivio.fuzemeeting.applayer.model.Application;
import com.valrivio.fuzemeeting.applayer.model.AudioModality;
import com.valrivio.fuzemeeting.applayer.model.Meeting;
import com.valrivio.fuzemeeting.applayer.model.MeetingsManager;
import com.valrivio.fuzemeeting.jni.meetings.IAudioModality;
import com.valrivio.fuzemeeting.jni.meetings.IMeeting;
import com.valrivio.fuzemeeting.jni.misc.IDeviceInformation;
import com.valrivio.fuzemeeting.log.FuzeLogger;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides hosting the meeting, the activity is its own sensor listener, the process-wide default
 * uncaught-exception handler while it lives, and the green-room callback that swaps in the join
 * fragment.
 */
public final class MeetingsActivity extends AudioAwareActivity implements SensorEventListener,
    Thread.UncaughtExceptionHandler, GreenRoomPagerFragment.GreenRoomCallback
{
    /* Static Final Classes and Interfaces */
    public interface MeetingsActivityCallback
    {
        /**
         * Called by checkNetworkAndStartMeeting just before the calling activity is finished and
         * the meeting activity is started, on both the immediate path and the
         * confirmed-over-mobile-data path; never called when there is no network.
         */
        void onStarted();
    }

    /* Static Final Constants */
    public static final int INVITE = 100;
    /**
     * These extra keys are written by startMeetingActivity and by the dialogs launched from
     * startMeeting, and read back in onMAMCreate and onMAMNewIntent, so both sides must use the
     * same constants.
     */
    public static final String INTENT_FIELD_MEETING_OBJECT = "meetingObject";
    /**
     * The audio mode travels as the enum name() and is parsed back with MeetingAudioMode.valueOf,
     * so the stored string must match an enum constant exactly.
     */
    public static final String INTENT_FIELD_AUDIO_MODE = "audioMode";
    public static final String INTENT_FIELD_IS_INSTANT_MEETING = "isInstantMeeting";
    public static final String INTENT_ANONYMOUS_PHONE_NUMBER = "anonymousPhoneNumber";

    /* Private Static Final Constants */
    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(CallActivity.class);

    /* Private Static Members */
    private static Boolean cameraPermissionGranted = null;

    /* Private Members */
    private ActiveMeetingFragment activeMeetingFragment;
    private BroadcastReceiver actionReceiver;
    private MeetingAudioMode audioMode;
    private MeetingObject meetingObject;
    /**
     * The three switch fields hold the meeting to move to once onMAMNewIntent has seen a different
     * meeting id; clearSwitchMeetingSetters resets all of them to null.
     */
    private String switchMeetingId;
    private String anonymousPhoneNumber;
    private String switchInstanceId;
    private String switchJoinedBy;
    /**
     * Handler that was installed before this activity took over; uncaughtException passes every
     * crash on to it after logging.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Stays null until setContentView in onMAMCreate, which is why onSensorChanged returns early
     * while it is missing.
     */
    private View fragmentContainer;
    /**
     * Non-null from startMeetingService until onMAMDestroy unbinds it.
     */
    private ServiceConnection serviceConnection = null;
    /**
     * Set and cleared through the service connection callbacks, so it is null until binding
     * completes and after a disconnect; updateMeetingService and onMAMDestroy both check for null.
     */
    private ActiveMeetingForegroundService foregroundService;

    /* Static Methods */
    public static void bringMeetingsActivityToForeground(Context context)
    {
        // A launcher-style main intent with FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing
        // instance of this activity in the task to the front instead of stacking another one.
        Intent intent = new Intent(context, MeetingsActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        AppCompatActivity currentActivity = UiUtil.getActivityFromContext(context);
        // Records which screen asked for the meeting, but only when the context resolves to an
        // activity; onMAMDestroy sets the value back to null.
        if (currentActivity != null)
        {
            ActiveMeetingFragment.fromActivity = currentActivity.getClass().getSimpleName();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Same as the full overload with no start callback.
     */
    public static void checkNetworkAndStartMeeting(Activity activity, MeetingAudioMode audioMode, String anonymousPhoneNumber, MeetingObject meetingObject)
    {
        checkNetworkAndStartMeeting(activity, audioMode, anonymousPhoneNumber, meetingObject, null);
    }

    public static void checkNetworkAndStartMeeting(Activity activity, MeetingAudioMode audioMode, String anonymousPhoneNumber, MeetingObject meetingObject, MeetingsActivityCallback callback)
    {
        // check network before enter the meeting
        if (!new NetworkInfoFacade().isNetworkConnected())
        {
            // With no network a dialog is shown and the method returns: no callback, the caller
            // stays open and nothing is started.
            new MaterialDialog.Builder(activity)
               .content(activity.getString(R.string.dnd_no_network_dialog))
               .positiveText(activity.getString(R.string.lkid_ok))
               .backgroundColor(ResourceUtils.getColor(activity, R.color.pop_up_color))
               .show();
            return;
        }
        // the calling screen is closed unless it is this activity itself
        final boolean finishCaller = !(activity instanceof MeetingsActivity);
        // On mobile data with a meetings manager present, showMeetingOverNetwork may take over;
        // when it returns true the first lambda (callback, finish caller, start) runs on confirm
        // and the second only finishes the caller on cancel, and this method returns at once.
        if (new NetworkInfoFacade().isMobileConnection() &&
           FuzeManager.getInstance().getFuzeMeetingsManager() != null)
        {
            if (MeetingDialogs.showMeetingOverNetwork(activity, () -> {
               if (callback != null)
               {
                   callback.onStarted();
               }
               // The isFinishing check keeps finish from being called on an activity that is
               // already closing.
               if (finishCaller && !activity.isFinishing())
               {
                   activity.finish();
               }
               MeetingsActivity.startMeetingActivity(activity, audioMode, anonymousPhoneNumber,
                  meetingObject);
            }, () -> {
               if (finishCaller && !activity.isFinishing())
               {
                   activity.finish();
               }
            }))
            {
                return;
            }
        }

        // Reached with network on a non-mobile connection, or when the mobile-data dialog did not
        // take over; order is callback, then closing the caller, then starting the meeting
        // activity.
        if (callback != null)
        {
            callback.onStarted();
        }
        if (finishCaller && !activity.isFinishing())
        {
            activity.finish();
        }
        startMeetingActivity(activity, audioMode, anonymousPhoneNumber, meetingObject);
    }

    /**
     * Static accessor used by the broadcast receiver so it reads the current fragment field at the
     * moment each broadcast arrives.
     */
    static ActiveMeetingFragment getActiveMeetingFragment(MeetingsActivity activity)
    {
        return activity.activeMeetingFragment;
    }

    /**
     * Sends the "finishMeeting" action, which is one of the actions registered in
     * registerActionReceiver, whose handler calls finish; it works from any context because it
     * only needs the application context.
     */
    public static void finishCurrentMeeting()
    {
        final Intent finishIntent = new Intent("finishMeeting");
        try
        {
            final PendingIntent finishPendingIntent = MAMPendingIntent.getBroadcast(FuzeApplication.getContext(), 0, finishIntent, PendingIntent.FLAG_IMMUTABLE);
            finishPendingIntent.send();
        } catch (PendingIntent.CanceledException e)
        {
            // A cancelled PendingIntent is only printed; the meeting then stays open.
            e.printStackTrace();
        }
    }

    /**
     * Called from the service connection callbacks with the bound service, or with null on
     * disconnect.
     */
    static void setForegroundService(MeetingsActivity activity, ActiveMeetingForegroundService service)
    {
        activity.foregroundService = service;
    }

    static Boolean getCameraPermissionGranted()
    {
        return cameraPermissionGranted;
    }

    /**
     * Written by the permission listener in startMeeting after a camera grant, so a second grant
     * in the same process does not restart again.
     */
    static void setCameraPermissionGranted(Boolean cameraPermissionGranted)
    {
        MeetingsActivity.cameraPermissionGranted = cameraPermissionGranted;
    }

    /* Constructor */
    public MeetingsActivity()
    {
        // Runs at construction, before onMAMCreate, so meeting setup and the device type are ready
        // before any fragment joins.
        FuzeManager.getInstance().setupForMeetingsIfNeeded();

        AppLayerJNI appLayer = AppLayer.getInstance();

        // A phone counts as a tablet in dual DeX mode; for example, a phone with dual DeX on
        // yields DeviceTypeTablet, and a phone without it yields DeviceTypePhone.
        IDeviceInformation.DeviceType deviceType = UiUtil.isPhone() && !DeXUtils.isDualDeXMode()
           ? IDeviceInformation.DeviceType.DeviceTypePhone : IDeviceInformation.DeviceType.DeviceTypeTablet;

        // update applayer device type

        if (IDeviceInformation.DeviceType.swigToEnum(appLayer.getDeviceType()) != deviceType)
        {
            // The native layer is only told when its stored type differs from the computed one,
            // compared by converting the stored int with swigToEnum.
            logger.info(logTag, "update applayer device type to: " +
               deviceType.name());
            appLayer.setDeviceType(deviceType.swigValue());
        }
    }

    /* Public Methods */

    public void clearSwitchMeetingSetters()
    {
        // Clears the pending switch so later code sees no target meeting.
        setSwitchMeetingId(null);
        setSwitchJoinedBy(null);
        setSwitchInstanceId(null);
    }

    public void closeGreenRoom()
    {
        // In car mode nothing is popped, so the green room stays on screen; otherwise the top
        // back-stack entry, added by showGreenRoom or onJoinMeeting, is popped at once.
        if (!activeMeetingFragment.isInCarMode())
        {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public void closeGreenRoom(MeetingAudioMode audioMode, String anonymousPhoneNumber)
    {
        // The back stack is popped before the fragment receives the new audio choice.
        closeGreenRoom();
        activeMeetingFragment.onMeetingAudioChanged(audioMode, anonymousPhoneNumber);
    }

    public boolean getStartWithVideo()
    {
        // Reads meetingObject, which is only set once onMAMCreate or switchToMeeting has run.
        return meetingObject.getWithVideo();
    }

    public String getSwitchInstanceId()
    {
        return switchInstanceId;
    }

    public String getSwitchJoinedBy()
    {
        return switchJoinedBy;
    }

    public String getSwitchMeetingId()
    {
        return switchMeetingId;
    }

    @Override
    public boolean isAudioNeeded()
    {
        // This activity always asks its parent for audio handling.
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public void onBackPressed()
    {
        // Back presses go only to the meeting fragment; super is not called, so any closing or
        // popping is decided there.
        activeMeetingFragment.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so no menu items are shown.
        return true;
    }

    @Override
    public void onJoinMeeting(Fragment fragment)
    {
        // Replaces the container content and records it on the back stack, so closeGreenRoom can
        // pop back to the previous fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onMAMActivityResult(requestCode, resultCode, data);

        // Only INVITE results with RESULT_OK, a data intent and a non-empty "invite.contacts" list
        // reach the fragment; any other result is ignored.
        if (requestCode == INVITE)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                ArrayList selectedIDs = data.getParcelableArrayListExtra("invite.contacts");
                if (selectedIDs != null && selectedIDs.size() > 0)
                {
                    activeMeetingFragment.inviteContacts(selectedIDs);
                }
            }
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        // log uncaught exceptions before handing them to the previous handler
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Window flags and persistence are set before super and setContentView so the meeting can
        // show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setPersistent(true);

        super.onMAMCreate(savedInstanceState);

        unLockSensor();

        FuzeLogger.info("Lifecycle onCreate");

        // The native layer's scale follows the display density that DeXUtils reports for this
        // activity.
        AppLayer.getInstance().setScale(DeXUtils.getDensityForDeX(this));

        setContentView(R.layout.fuze_main_activity);

        fragmentContainer = findViewById(R.id.fragment_container);

        // Marks the app as in a meeting; onMAMDestroy sets this back to false.
        ActivityLifecycleMonitor.getInstance().setOnMeetingState(true);

        FuzeLogger.debug("MAIN THREAD ID = " + android.os.Process.myTid());

        // A telecom phone account is registered only from Android Pie on.
        if (SdkUtils.hasPie())
        {
            registerPhoneAccount();
        }

        Intent intent = getIntent();
        Uri meetingSessionUrl = null;
        boolean isInstantMeeting = false;
        // Each extra is read only when present; audio mode and anonymous number are kept only when
        // non-empty, so the fields stay null otherwise.
        if (intent != null && intent.getExtras() != null)
        {
            meetingObject = intent.getParcelableExtra(INTENT_FIELD_MEETING_OBJECT);

            String audioMode = intent.getExtras().getString(INTENT_FIELD_AUDIO_MODE);
            if (!TextUtils.isEmpty(audioMode))
            {
                this.audioMode = MeetingAudioMode.valueOf(audioMode);
            }

            String temp = intent.getExtras().getString(INTENT_ANONYMOUS_PHONE_NUMBER);
            if (!TextUtils.isEmpty(temp))
            {
                anonymousPhoneNumber = temp;
            }

            isInstantMeeting = intent.getExtras().getBoolean(INTENT_FIELD_IS_INSTANT_MEETING);

            meetingSessionUrl = intent.getData();
        }
        // The meeting id is taken from the intent data only when a meeting object exists without
        // an id, the meeting is not instant and a data URI was supplied.
        if (meetingObject != null && TextUtils.isEmpty(meetingObject.getMeetingId()) && !isInstantMeeting && meetingSessionUrl != null)
        {
            // take the meeting id from the last path segment of the link
            URI uri = null;
            // The URI text is decoded and a fixed wrapper prefix removed, leaving the inner
            // meeting URL; a parse failure is only logged and leaves the id empty.
            String uriString = Uri.decode(meetingSessionUrl.toString()).replace("https://www.meetings.example/app/mobile?meeting_url=", "");
            try
            {
                uri = new URI(uriString);
            } catch (URISyntaxException e)
            {
                FuzeLogger.debug("Unable to create a uri for Meetings: " + e.getMessage());
            }
            if (uri != null)
            {
                String path = uri.getPath();
                // Takes the text after the last slash: a path "/a/b/123" gives "123", a path
                // without a slash gives the whole path (index -1 + 1 = 0), and a path ending in
                // "/" gives an empty id.
                String meetingId = path.substring(path.lastIndexOf('/') + 1);
                meetingObject.setMeetingId(meetingId);
            }
        }

        // With no usable meeting id the activity finishes at once instead of joining.
        if (meetingObject != null && !TextUtils.isEmpty(meetingObject.getMeetingId()))
        {
            initAudioAndJoin();
        } else
        {
            finish();
        }

        // The receiver is registered even on the finishing path, so onMAMDestroy always has it to
        // unregister.
        registerActionReceiver();
    }

    @Override
    public void onMAMDestroy()
    {
        FuzeLogger.info("Lifecycle onDestroy");

        ActivityLifecycleMonitor.getInstance().setOnMeetingState(false);

        // Unbinding happens before the service is stopped; the connection is cleared so it is not
        // unbound twice.
        if (serviceConnection != null)
        {
            unbindService(serviceConnection);
            serviceConnection = null;
        }

        if (foregroundService != null)
        {
            foregroundService.stop();
        }

        // Only a real finish, not a configuration change, exits the active meeting and posts a
        // HangupCallEvent for this meeting id.
        if (isFinishing())
        {
            if(MeetingUtils.getActiveMeeting() != null && isFinishing()) {
                MeetingsController.exitActiveMeeting();

            }

            if (meetingObject != null && meetingObject.getMeetingId() != null)
            {
                BusProvider.getInstance().post(new HangupCallEvent(meetingObject.getMeetingId()));
            }
        }

        if (actionReceiver != null)
            unregisterReceiver(actionReceiver);

        // Clears the caller name recorded by bringMeetingsActivityToForeground.
        ActiveMeetingFragment.fromActivity = null;

        // The saved handler is put back only if this activity is still the default, so a handler
        // installed later elsewhere is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this)
        {
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        }

        super.onMAMDestroy();
    }

    @Override
    public void onMAMNewIntent(Intent intent)
    {
        FuzeLogger.info("Lifecycle onNewIntent");
        // New intents arrive here when the activity is reused through the SINGLE_TOP or
        // REORDER_TO_FRONT launch flags.
        super.onMAMNewIntent(intent);

        // we get new meeting info from new intent
        if (intent.getExtras() != null)
        {
            MeetingObject newMeetingObj = intent.getExtras().getParcelable(
               INTENT_FIELD_MEETING_OBJECT);

            // Acts only when both the current and the new meeting ids are known; an equal id means
            // the same meeting and is ignored.
            if (meetingObject != null && meetingObject.getMeetingId() != null &&
               newMeetingObj.getMeetingId() != null)
            {
                // If same meeting is what is being switched to, just ignore.
                // Nothing to process.
                if (!meetingObject.getMeetingId().equals(newMeetingObj.getMeetingId()))
                {
                    // The target is stored first so the fragment, or a later join, can read it
                    // while the current meeting is exited.
                    setSwitchMeetingId(newMeetingObj.getMeetingId());
                    setSwitchInstanceId(newMeetingObj.getInstanceId());
                    setSwitchJoinedBy(newMeetingObj.getJoinedBy());

                    if (activeMeetingFragment != null)
                    {
                        // The fragment exits the current meeting and starts the new id; with no
                        // fragment yet, the activity just finishes.
                        activeMeetingFragment.finishAndStartMeeting(newMeetingObj.getMeetingId(),
                           ActiveMeetingFragment.FinishType.EXIT);
                    } else
                    {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onMAMPause()
    {
        super.onMAMPause();

        // The activity recognizer runs in background mode while the meeting screen is paused, and
        // returns to foreground mode in onMAMResume.
        FuzeActivityRecognizer.getInstance().setBackgroundMode();
    }

    @Override
    public void onMAMResume()
    {
        super.onMAMResume();

        // The meetings manager may be absent, so it is only switched to foreground mode when
        // present.
        if (FuzeManager.getInstance().getFuzeMeetingsManager() != null)
        {
            FuzeManager.getInstance().getFuzeMeetingsManager().setForegroundMode();
        }

        FuzeActivityRecognizer.getInstance().setForegroundMode();
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Logs every reading, including before the layout exists.
        FuzeLogger.info("onSensorChanged values[0]=" + event.values[0] + " - " + event.toString());

        if (fragmentContainer == null)
        {
            return;
        }

        final boolean isLandscape =
           getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The content is hidden only when the reading is exactly 0, an audio call is active and
        // the screen is not landscape; a 0 reading in landscape, or any non-zero reading, shows it
        // again.
        if (Float.compare(event.values[0], 0) == 0 && isInAudioCall() && !isLandscape)
        {
            fragmentContainer.setVisibility(View.INVISIBLE);
        } else
        {
            fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setSwitchInstanceId(String instanceId)
    {
        switchInstanceId = instanceId;
    }

    public void setSwitchJoinedBy(String joinedBy)
    {
        switchJoinedBy = joinedBy;
    }

    public void setSwitchMeetingId(String switchMeetingId)
    {
        this.switchMeetingId = switchMeetingId;
    }

    public void showGreenRoom(int screenType)
    {
        // Without a meeting object there is no id to open the green room for, so nothing happens.
        if (meetingObject == null)
        {
            return;
        }

        GreenRoomPagerFragment greenRoomPagerFragment = GreenRoomPagerFragment.newInstance(meetingObject.getMeetingId(), GreenRoomPagerFragment.GreenRoomPagerMode.InMeetingMode, meetingObject.getJoinedBy(), screenType);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added rather than replaced, so the meeting fragment stays beneath the green room; the
        // back-stack entry is what closeGreenRoom pops.
        ft.add(R.id.fragment_container, greenRoomPagerFragment);
        ft.addToBackStack(greenRoomPagerFragment.getClass().getName());
        ft.commit();
    }

    public void startMeetingService(String meetingId)
    {
        Intent intent = new Intent(this, ActiveMeetingForegroundService.class);
        intent.putExtra("meetingId", meetingId);

        // Starting the service keeps it alive on its own, and binding the same intent gives direct
        // access through its LocalBinder.
        startService(intent);

        serviceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                setForegroundService(MeetingsActivity.this,
                   ((ActiveMeetingForegroundService.LocalBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                setForegroundService(MeetingsActivity.this,null);
            }
        };

        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void switchToMeeting(String meetingId, String instanceId, String joinedBy)
    {
        // Builds a fresh meeting object holding only id, instance and joined-by; the audio mode
        // field is left as it was and is reused by showActiveMeeting.
        meetingObject = new MeetingObject();
        meetingObject.setMeetingId(meetingId);
        meetingObject.setInstanceId(instanceId);
        meetingObject.setJoinedBy(joinedBy);

        showActiveMeeting();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // The crash is logged first, then the saved handler gets the same thread and throwable.
        FuzeLogger.crash(t, e);
        defaultExceptionHandler.uncaughtException(t, e);
    }

    public void updateMeetingService(boolean audioMuted, boolean audioConnected)
    {
        // Status updates are dropped until the service has been bound.
        if (foregroundService != null)
        {
            foregroundService.update(audioMuted, audioConnected);
        }
    }

    /* Private Static Methods */

    private static void startMeetingActivity(Context context, MeetingAudioMode audioMode, String anonymousPhoneNumber, MeetingObject meetingObject)
    {
        // meetingObject must not be null here, since its session URL is read below.
        Intent callIntent = new Intent(context, MeetingsActivity.class);
        callIntent.putExtra(INTENT_FIELD_MEETING_OBJECT, meetingObject);
        if (audioMode != null)
        {
            callIntent.putExtra(INTENT_FIELD_AUDIO_MODE, audioMode.name());
        }
        if (!TextUtils.isEmpty(anonymousPhoneNumber))
        {
            callIntent.putExtra(INTENT_ANONYMOUS_PHONE_NUMBER, anonymousPhoneNumber);
        }
        if (!TextUtils.isEmpty(meetingObject.getMeetingSessionUrl()))
        {
            // The session URL becomes the intent data, which onMAMCreate uses to recover a missing
            // meeting id.
            callIntent.setData(Uri.parse(meetingObject.getMeetingSessionUrl()));
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, which then receives the intent in
        // onMAMNewIntent instead of onMAMCreate.
        callIntent.setFlags(
           Intent.FLAG_ACTIVITY_CLEAR_TOP
           | Intent.FLAG_ACTIVITY_SINGLE_TOP
           | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        );

        context.startActivity(callIntent);
    }

    /* Private Methods */

    private void registerActionReceiver()
    {
        // Each action matches a case in the receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("stop_ss");
        filter.addAction("dual_mode");
        filter.addAction("open");
        filter.addAction("mute");
        filter.addAction("finishMeeting");
        actionReceiver = new MAMBroadcastReceiver()
        {
            @Override
            public void onMAMReceive(Context context, Intent intent)
            {
                // Every action, including "finishMeeting", is ignored until showActiveMeeting has
                // set the fragment, and any intent without an action is ignored.
                if (getActiveMeetingFragment(MeetingsActivity.this) == null ||
                   intent.getAction() == null)
                {
                    return;
                }

                switch (intent.getAction())
                {
                    case "open":
                    {
                        bringMeetingsActivityToForeground(MeetingsActivity.this);
                        break;
                    }
                    case "mute":
                    {
                        getActiveMeetingFragment(MeetingsActivity.this).toggleMute();
                        break;
                    }
                    case "stop_ss":
                    {
                        getActiveMeetingFragment(MeetingsActivity.this).stopScreenShare();
                        // After stopping screen share the meeting screen is brought back to the
                        // front.
                        bringMeetingsActivityToForeground(MeetingsActivity.this);
                        break;
                    }
                    case "dual_mode":
                    {
                        getActiveMeetingFragment(MeetingsActivity.this).showDexMode();
                        break;
                    }
                    case "finishMeeting":
                    {
                        finish();
                        break;
                    }
                }
            }
        };
        // Registered as not exported, so only broadcasts from this app are delivered.
        ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initAudioAndJoin()
    {
        // Audio is switched to in-call mode before the fragment joins.
        getCallAudio().setAudioInCallMode();
        showActiveMeeting();
    }

    private boolean isAudioConnected()
    {
        boolean isAudioConnected = false;
        // With no active meeting, audio counts as disconnected.
        Meeting activeMeeting = new MeetingsManager().getActiveMeeting();
        if (activeMeeting == null)
        {
            return false;
        }
        AudioModality audioModality = activeMeeting.getAudioModality();
        IAudioModality.AudioStates audioState = audioModality.getState();
        if (audioState == IAudioModality.AudioStates.AudioStateConnected)
        {
            isAudioConnected = true;
        }
        // The audio modality is released after its state is read, on the connected and the
        // not-connected path alike.
        audioModality.release();
        return isAudioConnected;
    }

    private boolean isInAudioCall()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // True when the system audio mode is MODE_IN_CALL or the meeting audio reports connected.
        return audioManager.getMode() == AudioManager.MODE_IN_CALL || isAudioConnected();
    }

    private void registerPhoneAccount()
    {
        CallService.INSTANCE.registerPhoneAccount(this);
    }

    private void showActiveMeeting()
    {
        // The start-audio preference is the default, which the audio mode below may override.
        boolean isAudioNeeded = new Application().getPreferences_().getStartAudio();
        boolean carMode = FuzeActivityRecognizer.getInstance().isOnCar();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("activeMeetingFrag");
        // An existing fragment with the tag is reused, for example after recreation or in
        // switchToMeeting, so the join goes to the fragment already on screen.
        activeMeetingFragment = fragment != null ? (ActiveMeetingFragment) fragment : new ActiveMeetingFragment();

        // VOIP and NONE join by VoIP with audio, DIALIN by dial-in without it, CALLME by call-me
        // keeping the preference, and NOVOICE or a null mode join as unknown, with NOVOICE forcing
        // audio off.
        IMeeting.JoinMode joinMode = IMeeting.JoinMode.JoinModeUnknown;
        if (audioMode != null)
        {
            switch (audioMode)
            {
                case VOIP:
                case NONE:
                {
                    joinMode = IMeeting.JoinMode.JoinModeVoip;
                    isAudioNeeded = true;
                    break;
                }
                case DIALIN:
                {
                    joinMode = IMeeting.JoinMode.JoinModeDialIn;
                    isAudioNeeded = false;
                    break;
                }
                case CALLME:
                {
                    joinMode = IMeeting.JoinMode.JoinModeCallMe;
                    break;
                }
                case NOVOICE:
                {
                    joinMode = IMeeting.JoinMode.JoinModeUnknown;
                    isAudioNeeded = false;
                    break;
                }
            }
        }

        // From Android Q on, with CALL_PHONE granted, the meeting id is handed to CallService as
        // an outgoing call URI.
        if (SdkUtils.hasQ() && checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
        {
            Uri url = Uri.parse(meetingObject.getMeetingId());
            CallService.INSTANCE.addOutgoingCall(this, url, null);
        }

        SettingManager settingManager = SettingManager.getInstance();
        final String mobilePhoneNumber = settingManager.getUserAccountConfig().getMobilePhoneNumber();

        // For screen share from chat the chat notification is cleared and the meeting is mapped to
        // its user; otherwise any old mapping for this meeting id is removed.
        if(meetingObject.isScreenshareFromChat()) {
            ScreenshareFromChatNotification.Companion.clear();
            setForceNotificatioForUse(meetingObject.getUserId());
            SSfCMapping.INSTANCE.getMeetingChatMapping().put(meetingObject.getMeetingId(), meetingObject.getUserId());
        } else {
            SSfCMapping.INSTANCE.getMeetingChatMapping().remove(meetingObject.getMeetingId());
        }


        // The phone argument is null for VoIP, else the account's mobile number, or the anonymous
        // number when that is empty; for example DIALIN with no mobile number passes the anonymous
        // number with audio off, and screen share from chat always passes audio off.
        activeMeetingFragment.joinMeeting(meetingObject, joinMode,
           joinMode == IMeeting.JoinMode.JoinModeVoip ? null : TextUtils.isEmpty(
              mobilePhoneNumber) ? anonymousPhoneNumber : mobilePhoneNumber,
              meetingObject.isScreenshareFromChat() ? false : isAudioNeeded, carMode, null);

        // Registered under the same tag that the lookup above uses, so the next call finds and
        // reuses it.
        fragmentTransaction.replace(R.id.fragment_container, activeMeetingFragment, "activeMeetingFrag");
        fragmentTransaction.commit();
    }

    /* Static Methods */
    public static void startMeeting(Activity activity, MeetingAudioMode audioMode, String anonymousPhoneNumber, MeetingObject meetingObject, MeetingsActivityCallback callback)
    {
        // Only the log text differs between screen share from chat and a normal meeting.
        if(meetingObject.isScreenshareFromChat()) {
            logger.info(logTag, "SSfC session joined: " + meetingObject.getMeetingId());
        } else {
            logger.info(logTag, "Meeting started: " + meetingObject.getMeetingId());
        }

        // Camera and microphone are always requested; activity recognition is added from Android Q
        // on.
        PermissionsManager pm = new PermissionsManager(activity);
        List<String> thePermissions = new ArrayList<>();
        thePermissions.add(Manifest.permission.CAMERA);
        thePermissions.add(Manifest.permission.RECORD_AUDIO);
        if (SdkUtils.hasQ())
        {
            thePermissions.add(Manifest.permission.ACTIVITY_RECOGNITION);
        }

        pm.onRegisterPermissionListener(new PermissionsManager.PermissionsManagerListener()
        {
            @Override
            public void onMultiplePermissionsGranted(List<PermissionGrantedResponse> permissionGrantedResponses)
            {
                // When the native layer is already running and the camera was not granted before
                // this request, a camera grant opens RestartMeetingDialog with the meeting instead
                // of starting it here.
                if (FuzeManager.getInstance().getFuzeMeetingsManager().isApplayerBeenInitialized() && !getCameraPermissionGranted())
                {
                    for (PermissionGrantedResponse response : permissionGrantedResponses)
                    {
                        if (TextUtils.equals(response.getPermissionName(), Manifest.permission.CAMERA))
                        {
                            setCameraPermissionGranted(true);

                            Intent startActivity = new Intent(FuzeApplication.getContext(), RestartMeetingDialog.class);
                            startActivity.putExtra(INTENT_FIELD_MEETING_OBJECT, meetingObject);
                            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            FuzeApplication.getContext().startActivity(startActivity);
                            // Returning skips the normal start below.
                            return;
                        }
                    }
                }

                // Without a camera grant of that kind, the meeting starts through the network
                // check.
                checkNetworkAndStartMeeting(activity, audioMode, anonymousPhoneNumber, meetingObject, callback);
            }

            @Override
            public void onSinglePermissionGranted(PermissionGrantedResponse permissionGrantedResponse)
            {
                // A single grant starts the meeting only when it is the microphone.
                if (TextUtils.equals(permissionGrantedResponse.getPermissionName(), Manifest.permission.RECORD_AUDIO))
                {
                    checkNetworkAndStartMeeting(activity, audioMode, anonymousPhoneNumber, meetingObject, callback);
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse)
            {
                // A camera denial opens TemporaryMeetingsActivity with the meeting; any other
                // denial still goes on to the network check and start.
                if (Manifest.permission.CAMERA.equals(permissionDeniedResponse.getPermissionName()))
                {
                    Intent startActivity = new Intent(FuzeApplication.getContext(), TemporaryMeetingsActivity.class);
                    startActivity.putExtra(INTENT_FIELD_MEETING_OBJECT, meetingObject);
                    startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FuzeApplication.getContext().startActivity(startActivity);
                } else
                {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED)
                    {
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                    }

                    checkNetworkAndStartMeeting(activity, audioMode, anonymousPhoneNumber, meetingObject, callback);
                }
            }
        });

        // The camera state is taken before the request so the listener can tell a new grant from
        // one that already existed.
        cameraPermissionGranted = ContextCompat.checkSelfPermission(FuzeApplication.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        pm.checkPermissions(thePermissions);
    }

    public static void startMeeting(Activity activity, MeetingAudioMode audioMode, String anonymousPhoneNumber, MeetingObject meetingObject)
    {
        // Same as the full overload with no start callback.
        startMeeting(activity, audioMode, anonymousPhoneNumber, meetingObject, null);
    }

    public static void startMeeting(Activity activity, MeetingObject meetingObject)
    {
        // Defaults to VoIP and an empty anonymous number, which startMeetingActivity leaves out of
        // the intent.
        startMeeting(activity, MeetingAudioMode.VOIP, "", meetingObject);
    }
}
