/*
 * Drives MainActivity's drawer avatar under Robolectric for two kinds of account, then checks what
 * lands in SettingManager's UserAccountConfig. For a signed-in user, the test plays the gallery
 * and crop screens by hand. It feeds a generated PNG back as the picker result, builds
 * CameraCropActivity from the intent MainActivity started, and hands the crop's result back to
 * MainActivity. For a guest, editGuestProfile opens GuestProfileEditorActivity, fills in its
 * fields and saves from the toolbar menu. The two guest tests differ only in the rolodex
 * preference set first and in where they read the company back from.
 */
package com.valrivio.fuzeapp.ui.profile;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.preference.LabFlags;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.preference.UserAccountConfig;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.guest.GuestProfileEditorActivity;
import com.valrivio.fuzeapp.ui.main.CameraCropActivity;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.util.ImagePickerHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The user's own profile from the drawer: a new picture for a user, the profile editor for a guest. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    /**
     * Runs once for the class, before any test, so every test below shares whatever
     * StandInServerRule.start sets up.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void drawerPictureIsCroppedKeptAndUploaded() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the activities started from here, so the gallery's and the
        // crop's answers below are fed back by hand with callOnActivityResult.
        main.findViewById(R.id.drawer_header_avatar).performClick();

        // The gallery's answer comes back through MainActivity's routing (request 1, then the crop's 312).
        File png = new File(main.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 30 by 50 ARGB bitmap gives the picker a real, decodable image file; for PNG the
            // quality argument of 100 is ignored, since the format is lossless.
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).callOnActivityResult(ImagePickerHelper.ACTIVITY_SELECT_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // MainActivity answers the picked image by starting the crop for a result, and that
        // recorded intent becomes the crop screen's launch intent, so its extras reach
        // CameraCropActivity unchanged.
        Intent cropping = shadowOf(main).getNextStartedActivityForResult().intent;
        CameraCropActivity crop = Robolectric.buildActivity(CameraCropActivity.class, cropping).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        // The crop's result intent goes back under ACTIVITY_CROP; the stored picture is read only
        // after this second result has been routed.
        shadowOf(main).callOnActivityResult(ImagePickerHelper.ACTIVITY_CROP, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        String picture = SettingManager.getInstance().getUserAccountConfig().getPictureUriString();
        // The stored value is used as a file path: it must end in .jpg, unlike the picked me.png,
        // and must name a non-empty file; the value itself is the failure message.
        assertTrue(picture, picture.endsWith(".jpg") && new File(picture).length() > 0);
    }

    @Test
    public void guestEditsTheirProfileThroughRolodex() throws Exception {
        editGuestProfile();
        // Saved on the directory and read back from it.
        assertEquals("Guest Co", SettingManager.getInstance().getUserAccountConfig().getCompany());
    }

    @Test
    public void guestEditsTheirProfileThroughContactive() throws Exception {
        // Setting the rolodex preference to "RolodexSearch" before the shared steps is the only
        // difference from the test above; the company is then read from the stored raw contact's
        // first work entry instead of the config's own field.
        LabFlags.getInstance().setRolodexPref("RolodexSearch");
        editGuestProfile();
        // Contactive took it, and the record saved is kept as the guest's own.
        assertEquals("Guest Co", SettingManager.getInstance().getUserAccountConfig().getUserRawContact().getWorks().get(0).getCompany());
    }

    /** The guest opens their profile editor from the drawer, changes it and saves. */
    private static void editGuestProfile() throws Exception {
        // The guest's token goes into AccountHelper before the warden call and the options
        // refresh, and all three steps come before MainActivity is built.
        AccountHelper.getInstance().setAuthToken("gina@guest.example", login("gina@guest.example", "gina-pass-7"));
        SyncHelper.authenticateUserWithWarden(RuntimeEnvironment.getApplication(), true);
        new RemoteCitadelDataFetcher(RuntimeEnvironment.getApplication()).refreshOptions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_header_avatar).performClick();
        // The next started intent must name GuestProfileEditorActivity; it is then reused as the
        // editor's launch intent, so its extras reach the editor.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GuestProfileEditorActivity.class.getName(), opened.getComponent().getClassName());

        GuestProfileEditorActivity editor = Robolectric.buildActivity(GuestProfileEditorActivity.class, opened).setup().get();
        ((EditText) editor.findViewById(R.id.first_name_edittext)).setText("Gina");
        ((EditText) editor.findViewById(R.id.last_name_edittext)).setText("Granger");
        ((EditText) editor.findViewById(R.id.company_edittext)).setText("Guest Co");
        ((EditText) editor.findViewById(R.id.phone_edittext)).setText("+1 555 0100 777");
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.guest_profile_save, 0);
        // waitUntil polls until the editor is finishing before the config is read, so the checks
        // below don't race the save.
        waitUntil(editor::isFinishing);
        UserAccountConfig user = SettingManager.getInstance().getUserAccountConfig();
        // First and last names are expected joined by one space, so "Gina" and "Granger" give
        // "Gina Granger".
        assertEquals("Gina Granger", user.getDisplayName());
        assertEquals("+1 555 0100 777", user.getPhoneNumber());
    }
}
