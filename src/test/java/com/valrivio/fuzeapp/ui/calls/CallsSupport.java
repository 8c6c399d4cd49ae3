package com.valrivio.fuzeapp.ui.calls;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.main.MainActivity;

import org.robolectric.Robolectric;

/** Test helpers of the calls tests: Alice signed in on the main screen, and the activities the app starts. */
final class CallsSupport {

    private CallsSupport() {
    }

    /** Alice signed in with her account options fetched (her SIP account registered), on the main screen. */
    static MainActivity aliceOnTheMainScreen() throws Exception {
        aliceSignedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(FuzeApplication.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Alice signed in with her account options fetched (her SIP account registered), the app in the background. */
    static void aliceSignedIn() throws Exception {
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        assertTrue(SyncHelper.authenticateUserWithWarden(FuzeApplication.getContext(), true));
        assertEquals(RemoteCitadelDataFetcher.RESULT_OK, new RemoteCitadelDataFetcher(FuzeApplication.getContext()).refreshOptions());
        shadowOf(FuzeApplication.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        waitUntil(SipFacade::isSipAccountRegistered);
    }

    /** Waits for the app to start an activity of that type and starts it. */
    static <T extends Activity> T started(Class<T> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(FuzeApplication.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Lays the list out so its rows exist, and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }
}
