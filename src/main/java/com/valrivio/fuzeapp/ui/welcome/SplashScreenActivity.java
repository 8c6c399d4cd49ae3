/*
 * Picks the first screen on start, once, from the create hook. A user who is not logged in either
 * joins a meeting passed in the intent directly or sees the logo and then the login wizard after a
 * delay. A logged-in user goes to the emergency wizard screen, then the phone wizard screen, then
 * the main screen, whichever comes first as still needed. The handler is kept in a field so
 * destroy can cancel the pending wizard launch.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.ui.base.activities.PresenceAwareActivity;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsActivity;

/**
 * Decides on start whether to show the login, the setup wizard or the main screen.
 */
public final class SplashScreenActivity extends PresenceAwareActivity {

   /**
    * Delay before the login wizard opens, in milliseconds: 1500 is 1.5 seconds.
    */
   public static final int SPLASH_DELAY = 1500;

   /**
    * Built while the activity is constructed, so it posts to the main thread's looper.
    */
   private final Handler mHandler = new Handler();

   @BindView(R.id.splash_logo)
   AppCompatImageView mSplashLogo;

   /**
    * The order of checks sets priority: login comes first, and a user who still needs both the
    * emergency and the phone setup sees the emergency screen first.
    */
   private void navigateOnStart() {
      if (AccountHelper.getInstance().isNotLoggedIn()) {
         //A meeting passed in the intent is joined directly instead of showing the login
         MeetingObject meetingObject = getIntent().getParcelableExtra("meetingObject");
         // A meeting with an empty id is treated as no meeting, so the login path is taken.
         if (meetingObject != null && !TextUtils.isEmpty(meetingObject.getMeetingId())) {
            MeetingsActivity.startMeeting(this, meetingObject);
         }
         else {
            showSplashLogo();
            showLoginWizardDelayed();
         }
      }
      else if (UserCapabilities.isEmergencyDialingDLREnabled() && !GlobalSettings.getInstance().is911FTUEDone()) {
         // Only users with emergency dialing enabled who have not finished its first-run setup
         // reach this.
         showEmergencyWizard();
      }
      else if (!SettingManager.getInstance().getGlobalSettings().isPhoneNumberFTUEDone()) {
         showPhoneWizard();
      }
      else {
         openMainActivity();
      }
   }

   private void showEmergencyWizard() {
      // The extra tells the wizard which screen to open.
      Intent welcomeWizardIntent = new Intent(this, WelcomeWizardActivity.class);
      welcomeWizardIntent.putExtra("SHOW_EMERGENCY_SCREEN", true);
      startActivity(welcomeWizardIntent);
      finish();
   }

   private void showPhoneWizard() {
      Intent welcomeWizardIntent = new Intent(this, WelcomeWizardActivity.class);
      welcomeWizardIntent.putExtra("SHOW_PHONE_SCREEN", true);
      startActivity(welcomeWizardIntent);
      finish();
   }

   private void showSplashLogo() {
      // The logo is set and shown only on the login path; the other paths leave this screen at
      // once.
      mSplashLogo.setImageResource(R.drawable.fuze_full_logo);
      mSplashLogo.setVisibility(View.VISIBLE);
   }

   private void showLoginWizardDelayed() {
      final Intent welcomeWizardIntent = new Intent(this, WelcomeWizardActivity.class);

      // The login-screen flag is forwarded only when the incoming intent set it to true.
      if (getIntent() != null && getIntent().getBooleanExtra("SHOW_LOGIN_SCREEN", false)) {
         welcomeWizardIntent.putExtra("SHOW_LOGIN_SCREEN", true);
      }

      // The runnable holds the wizard intent; destroy removes it, so the wizard does not open
      // after this activity is gone.
      mHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            startActivity(welcomeWizardIntent);
            // Fades between the splash and the wizard instead of using the default transition.
            overridePendingTransition(R.anim.com_mixpanel_android_fade_in, R.anim.com_mixpanel_android_fade_out);
            finish();
         }
      }, SPLASH_DELAY);
   }

   private void openMainActivity() {
      openMainActivityWithPhone(null);
   }

   private void openMainActivityWithPhone(final String phoneNumToCall) {
      Intent mainIntent = new Intent(this, MainActivity.class);
      // setFlags replaces all flags and addFlags adds NEW_TASK. Reorder-to-front brings an
      // existing main activity forward instead of stacking a second one.
      mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      final Parcelable meetingObject = getIntent().getParcelableExtra("meetingObject");
      MeetingObject meetingObj = null;
      // A meeting passed to the splash is forwarded so the main screen can act on it.
      if (meetingObject != null) {
         meetingObj = (MeetingObject) meetingObject;
      }
      if (meetingObj != null) {
         mainIntent.putExtra("meetingObject", meetingObj);
      }

      // A phone number is added only when it is non-empty.
      if (!TextUtils.isEmpty(phoneNumToCall)) {
         mainIntent.putExtra("com.valrivio.fuzeapp.ui.CallScreen.CALL_PHONE_NUMBER", phoneNumToCall);
      }

      startActivity(mainIntent);
      finish();
   }

   public static void open(Context context) {
      // Started with no flags; the new splash then routes the user again from the current login
      // state.
      Intent credentialsIntent = new Intent(context, SplashScreenActivity.class);
      context.startActivity(credentialsIntent);
   }

   @Override
   public final void onMAMCreate(Bundle savedInstanceState) {
      super.onMAMCreate(savedInstanceState);
      ActivityLifecycleMonitor.getInstance().onActivityResumed(SplashScreenActivity.this);
      setContentView(R.layout.splash_activity);
      ButterKnife.bind(SplashScreenActivity.this);
      // Registered here and unregistered in destroy, so registrations stay paired.
      BusProvider.getInstance().register(this);

      navigateOnStart();
   }

   @Override
   public final void onMAMDestroy() {
      super.onMAMDestroy();
      // A null token removes every pending callback and message, which cancels the delayed wizard
      // launch.
      mHandler.removeCallbacksAndMessages(null);
      BusProvider.getInstance().unregister(this);
   }
}
