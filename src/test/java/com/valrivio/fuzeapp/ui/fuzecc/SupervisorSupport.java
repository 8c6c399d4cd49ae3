package com.valrivio.fuzeapp.ui.fuzecc;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.queues.QueuesHomeFragment;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: the main screen of the seeded supervisor on a tablet, with the contact-center tab open. */
final class SupervisorSupport {

    /** A landscape tablet, as the contact-center tab needs (smallest width 600dp or more). */
    static final String TABLET = "w1280dp-h800dp-land";

    private SupervisorSupport() {
    }

    /** Logs alice (a supervisor) in, opens the main screen and taps the contact-center tab; the board once it shows agents. */
    static QueuesHomeFragment openBoard() throws Exception {
        Data data = login("alice@acme.example", "alice-pass-1");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> SettingManager.getInstance().getCitadelAccountConfig().getFuzeCCAvailability().contains("MANAGE_QUEUES"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.navigation_cc).performClick();
        QueuesHomeFragment[] board = new QueuesHomeFragment[1];
        waitUntil(() -> (board[0] = find(main.getSupportFragmentManager(), QueuesHomeFragment.class)) != null
                && board[0].getView() != null && board[0].getView().isShown());
        return board[0];
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The first shown view under root whose text starts with the given text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
