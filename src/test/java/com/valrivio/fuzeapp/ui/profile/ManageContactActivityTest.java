/*
 * Drives ManageContactActivity end to end on Robolectric, with the local server and the app's
 * content provider. Each case signs in, builds an editor through newContact or a profile intent,
 * and presses the manage menu item through save. It then checks one outcome: the result intent and
 * stored contact on success, or a message dialog and an open editor on refusal or a failed write.
 * Other cases check the duplicate chooser for a matching name or number, a soft-deleted raw
 * contact after delete, or a stored picture file after the gallery and crop flow.
 */
package com.valrivio.fuzeapp.ui.profile;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.data.bus.event.ContactSyncDoneEvent;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.provider.FuzeProvider;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.valrivio.fuzeapp.ui.main.CameraCropActivity;
import com.valrivio.fuzeapp.ui.profile.details.DuplicateContactActivity;
import com.valrivio.fuzeapp.ui.profile.details.ManageContactActivity;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.ProfileContactUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The contact editor as the dial pad (request 54) and the profile (request 27) open it. */
@RunWith(RobolectricTestRunner.class)
public class ManageContactActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Before
    public void logIn() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
    }

    /** The editor for a number typed on the dial pad, with the given names typed in. */
    static ManageContactActivity newContact(String number, String first, String last) {
        // IS_NEW_CONTACT true with SOURCE dialpad is the dial-pad path. The number may be null, as
        // contactWithANameAndNoNumberIsSaved passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageContactActivity.class)
                .putExtra(ManageContactActivity.PHONE_NUMBER_QUERY, number)
                .putExtra(ManageContactActivity.IS_NEW_CONTACT, true)
                .putExtra(ManageContactActivity.SOURCE, "dialpad");
        ManageContactActivity editor = Robolectric.buildActivity(ManageContactActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.contact_first_name_text)).setText(first);
        ((EditText) editor.findViewById(R.id.contact_last_name_text)).setText(last);
        return editor;
    }

    public static void save(Activity editor) {
        // Idles the main looper first so pending UI work from setup and text entry has run before
        // the manage menu item is clicked.
        ShadowLooper.idleMainLooper();
        shadowOf(editor).clickMenuItem(R.id.manage);
    }

    private static String dialogMessage() {
        // The editor's message dialog (FuzeMaterialDialog), not its progress dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static ProfileContact stored(String number) {
        // Looks a contact up by number alone. Callers treat null as no such contact, and the first
        // case expects a differently formatted number to match.
        return ProfileContactUtil.find(RuntimeEnvironment.getApplication().getContentResolver(), -1, null, number);
    }

    @Test
    public void newContactFromDialPadIsUploadedStoredAndAnswered() {
        ManageContactActivity editor = newContact("+1 555 0100 299", "Zoe", "Zimmer");
        save(editor);
        // Saving finishes asynchronously, so the result code and intent are read only after the
        // editor is finishing.
        waitUntil(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("Zoe Zimmer", ((Name) result.getSerializableExtra(ManageContactActivity.NAME)).getFullName());
        assertEquals("+1 555 0100 299", result.getStringExtra(ManageContactActivity.NUMBER));
        assertTrue(result.getBooleanExtra(ManageContactActivity.IS_NEW_CONTACT, false));
        // Stored under the id Rolodex gave it, found by the number however it is written.
        ProfileContact zoe = stored("(555) 010-0299");
        assertEquals("Zoe Zimmer", zoe.getDisplayName());
        // The test expects an id given by the server to be at least 5000, and the raw contact's
        // origin name to be fuze.
        assertTrue(zoe.getContactId() >= 5000);
        assertEquals("fuze", zoe.getRawContacts().get(0).getOriginName());
    }

    @Test
    public void contactWithANameAndNoNumberIsSaved() {
        // A null number still saves when a name is given. The result carries the full name built
        // from the two fields.
        ManageContactActivity editor = newContact(null, "Nina", "Nonumber");
        save(editor);
        waitUntil(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Nina Nonumber", ((Name) shadowOf(editor).getResultIntent().getSerializableExtra(ManageContactActivity.NAME)).getFullName());
    }

    @Test
    public void emptyNameIsRefused() {
        // A blank first name and a single-space last name count as empty. The editor shows
        // invalid_name, stays open and starts nothing.
        ManageContactActivity editor = newContact("+15550100298", "", " ");
        save(editor);
        assertEquals(editor.getString(R.string.invalid_name), dialogMessage());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void uploadRefusedByRolodexShowsTheFailure() {
        // The two-digit number 12 reaches the server, which refuses it, so
        // add_contact_failed_message is shown.
        ManageContactActivity editor = newContact("12", "Short", "Number");
        save(editor);
        assertEquals(editor.getString(R.string.add_contact_failed_message), dialogMessage());
        // A contact sync ending meanwhile does not close the editor as if it were saved.
        editor.onDataRefreshed(new ContactSyncDoneEvent());
        assertFalse(editor.isFinishing());
        // Nothing is stored locally for the refused number.
        assertNull(stored("12"));
    }

    @Test
    public void numberWithoutDigitsGoesToRolodexWhichRefusesIt() {
        // A number with no digits is not stopped by the editor; the server refuses it and the same
        // failure message appears.
        ManageContactActivity editor = newContact("none", "Ned", "Nodigits");
        save(editor);
        assertEquals(editor.getString(R.string.add_contact_failed_message), dialogMessage());
        assertFalse(editor.isFinishing());
    }

    /** The app's store, whose batch writes fail. */
    public static class FailingStore extends FuzeProvider {
        /**
         * Only applyBatch is overridden, so queries and single writes behave as in FuzeProvider.
         */
        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
            throw new OperationApplicationException("disk full");
        }
    }

    @Test
    public void failedLocalWriteShowsTheFailureAndKeepsTheEditorOpen() {
        // Registers FailingStore under the app's content authority, so the editor's local batch
        // write throws.
        Robolectric.setupContentProvider(FailingStore.class, FuzeContract.CONTENT_AUTHORITY);
        ManageContactActivity editor = newContact("+15550100294", "Fay", "Failing");
        save(editor);
        assertEquals(editor.getString(R.string.add_contact_failed_message), dialogMessage());
        // Three more seconds of main-looper time check that the failure does not lead to a delayed
        // close.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void sameNameOffersToCreateNewSameNumberOnlyShowsTheMatch() throws Exception {
        // Two local contacts with origin contactive are stored first so the new contacts can clash
        // with them.
        ProfileContactViewModelTest.storeContact(3001, "Bob", "Baker", "+15550100201", "contactive");
        ProfileContactViewModelTest.storeContact(3002, "Carol", "Chen", "+15550100202", "contactive");

        // Name matching ignores case: the mixed-case name matches the first stored contact. The
        // title is duplicated_name, and create_new stays offered.
        DuplicateContactActivity byName = duplicatesOf(newContact("+15550100297", "bob", "BAKER"));
        assertEquals(byName.getString(R.string.duplicated_name), ((TextView) byName.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(View.VISIBLE, byName.findViewById(R.id.create_new).getVisibility());

        // A differently formatted number matching the second stored contact gives
        // duplicated_number and hides create_new. The match text shows the number as stored.
        DuplicateContactActivity byNumber = duplicatesOf(newContact("(555) 010-0202", "Zed", "Zane"));
        assertEquals(byNumber.getString(R.string.duplicated_number), ((TextView) byNumber.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(View.GONE, byNumber.findViewById(R.id.create_new).getVisibility());
        assertTrue(((TextView) byNumber.findViewById(R.id.duplicate_text)).getText().toString().contains("+15550100202"));
    }

    /** Saves the new contact and opens the duplicate chooser it starts, shown once its match is loaded. */
    private static DuplicateContactActivity duplicatesOf(ManageContactActivity editor) {
        // Saving with a clash starts DuplicateContactActivity instead of finishing. The started
        // intent is captured by assigning inside the polling lambda, then launched as a real
        // activity.
        save(editor);
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(DuplicateContactActivity.class.getName(), started[0].getComponent().getClassName());
        DuplicateContactActivity chooser = Robolectric.buildActivity(DuplicateContactActivity.class, started[0]).setup().get();
        // fragment_layout becomes visible once the match has loaded, so its views are checked only
        // after that.
        waitUntil(() -> chooser.findViewById(R.id.fragment_layout).getVisibility() == View.VISIBLE);
        return chooser;
    }

    @Test
    public void deleteFromTheProfileRemovesTheContact() throws Exception {
        ManageContactActivity adding = newContact("+15550100296", "Dora", "Delete");
        save(adding);
        waitUntil(adding::isFinishing);
        // The stored contact, now carrying its id, is passed back in PROFILE_CONTACT to open the
        // editor from the profile in edit mode.
        ProfileContact dora = stored("+15550100296");

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ManageContactActivity.class)
                .putExtra(ManageContactActivity.PROFILE_CONTACT, dora).putExtra(ManageContactActivity.SOURCE, "profile");
        ManageContactActivity editor = Robolectric.buildActivity(ManageContactActivity.class, edit).setup().get();
        assertEquals("Dora", ((EditText) editor.findViewById(R.id.contact_first_name_text)).getText().toString());
        // Delete asks for confirmation in a MaterialDialog. Its positive action deletes and closes
        // the editor with IS_DELETED true in the result.
        editor.findViewById(R.id.delete).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((MaterialDialog) confirm).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(editor::isFinishing);

        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra(ManageContactActivity.IS_DELETED, false));
        assertNull(stored("+15550100296"));
        // Deletion is soft: find returns nothing, yet one raw contact row for the contact id
        // remains with DELETED set to 1.
        try (Cursor deleted = RuntimeEnvironment.getApplication().getContentResolver().query(FuzeContract.RawContacts.CONTENT_URI,
                null, FuzeContract.RawContacts.CONTACT_ID + " = ? AND " + FuzeContract.RawContacts.DELETED + " = 1",
                new String[]{String.valueOf(dora.getContactId())}, null)) {
            assertEquals(1, deleted.getCount());
        }
    }

    @Test
    public void pictureChosenFromTheGalleryIsCroppedAndSavedWithTheContact() throws Exception {
        // Sets Dexter's private static instance field to null through reflection, so the
        // permission request in this case does not depend on an instance left by earlier cases.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // Storage read permission is granted up front so the permission request started below can
        // complete.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ManageContactActivity editor = newContact("+15550100295", "Pia", "Picture");
        editor.findViewById(R.id.avatar).performClick();
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The choices list is laid out at 300 by 300 so position 1 has a holder to click. The
        // ACTION_PICK assert below confirms that choice leads to the gallery.
        choices.measure(0, 0);
        choices.layout(0, 0, 300, 300);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Dexter asks through its own activity; running it with setup lets the request complete.
        // The editor then starts the pick intent that is polled for below.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        waitUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 60 by 40 PNG in the cache directory is returned as the picked image through
        // callOnActivityResult with a file URI.
        File png = new File(editor.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult cropping = shadowOf(editor).getNextStartedActivityForResult();
        // The crop request runs as a real CameraCropActivity. Its result code and intent are fed
        // back to the editor by hand with callOnActivityResult.
        CameraCropActivity crop = Robolectric.buildActivity(CameraCropActivity.class, cropping.intent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        shadowOf(editor).callOnActivityResult(cropping.requestCode, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        save(editor);
        waitUntil(editor::isFinishing);
        String picture = stored("+15550100295").getPictures().get(0).getLargeUrl();
        // The stored large picture URL must be a file URI to a non-empty .jpg. Passing it as the
        // assert message shows the value on failure.
        assertTrue(picture, picture.startsWith("file:") && picture.endsWith(".jpg") && new File(Uri.parse(picture).getPath()).length() > 0);
    }
}
