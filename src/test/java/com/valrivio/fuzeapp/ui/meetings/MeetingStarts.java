package com.valrivio.fuzeapp.ui.meetings;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Follows a meeting start through Dexter's permission screen to the intent that opens the meeting screen. */
final class MeetingStarts {

    private MeetingStarts() {
    }

    /** Camera, microphone and activity recognition granted, on Wi-Fi (mobile data would ask first). */
    static void readyToJoin() throws ReflectiveOperationException {
        // ButterKnife re-arms clicks with a post to the main looper, which the host drops when a
        // test ends; a click in an earlier test would leave them off here.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // Likewise a permission request an earlier test left open would keep the permission
        // library busy: start it afresh.
        Field permissions = Dexter.class.getDeclaredField("instance");
        permissions.setAccessible(true);
        permissions.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACTIVITY_RECOGNITION);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static Intent nextStartedActivity() {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The permissions are granted beforehand, so Dexter's screen answers at once. */
    static Intent meetingScreenIntent() {
        Intent next = nextStartedActivity();
        if (DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            next = nextStartedActivity();
        }
        // Lets ButterKnife's click debouncing (static, posted to the main looper) re-arm, as the
        // next frame would on a device.
        ShadowLooper.idleMainLooper();
        return next;
    }
}
