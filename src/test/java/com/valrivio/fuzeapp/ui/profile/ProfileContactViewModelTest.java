/*
 * Stores a contact in the app's content provider the way the contact editor does, then drives
 * ProfileContactViewModel through its Listener. The view model is fed two profile-view intents
 * built by IntentUtils. The first carries only a formatted number, which must resolve to the
 * stored contact. The second carries a directory account and no number, which must yield a record
 * with no local contact id. Each load is awaited through an AtomicReference that the listener
 * fills and the test clears between loads.
 */
package com.valrivio.fuzeapp.ui.profile;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.net.Uri;
import android.util.Pair;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.io.manager.ContactOperationsManager;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.ui.profile.helper.ProfileContactViewModel;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.IntentUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The profile's view model: a stored contact found by the number it is opened with, a user of the service from the directory. */
@RunWith(RobolectricTestRunner.class)
public class ProfileContactViewModelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /** Stores a contact as the contact editor does: raw contact, numbers and header in one batch. */
    public static void storeContact(long groupId, String first, String last, String number, String origin) throws Exception {
        RawContact rawContact = new RawContact();
        rawContact.setLocalId(groupId + 1);
        rawContact.setGroupId(groupId);
        rawContact.setOriginName(origin);
        Name name = new Name();
        name.setFirstName(first);
        name.setLastName(last);
        rawContact.setName(name);
        Phone phone = new Phone();
        phone.setOriginal(number);
        rawContact.setPhones(Collections.singletonList(phone));
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // addOrUpdateContact appends its operations to ops; its returned ids are copied into an
        // ArrayList for generateHeaders, which takes them along with the same ops.
        ArrayList<Long> ids = new ArrayList<>(ContactOperationsManager.getInstance().addOrUpdateContact(ops, rawContact));
        ContactOperationsManager.getInstance().generateHeaders(ops, ids);
        // One applyBatch call on the app's data authority applies every queued operation in order:
        // raw contact, number and header.
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch("com.valrivio.fuzeapp.data", ops);
    }

    @Test
    public void loadsStoredContactByNumberElseDirectoryRecord() throws Exception {
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        storeContact(3001, "Bob", "Baker", "+1 555-010-0201", "fuze");
        ProfileContactViewModel viewModel = new ProfileContactViewModel(RuntimeEnvironment.getApplication());
        // An AtomicReference lets the callback hand its result to the polling loop, whichever
        // thread the callback runs on.
        AtomicReference<Pair<Uri, ProfileContact>> loaded = new AtomicReference<>();
        viewModel.setListener(new ProfileContactViewModel.Listener() {
            @Override
            public void onProfileContactLoaded(Pair<Uri, ProfileContact> contact) {
                loaded.set(contact);
            }

            @Override
            public void onBasicInfoUpdated() {
            }
        });

        // As MainActivity opens a contact just added from the dial pad: no id, only the number.
        viewModel.updateParams(IntentUtils.buildIntentContactProfileView(-1, "Bob Baker", "(555) 010-0201", null, null, null, false));
        // The stored "+1 555-010-0201" and the intent's "(555) 010-0201" are written differently,
        // yet the lookup must still land on the stored contact.
        waitUntil(() -> loaded.get() != null);
        // The resolved record carries 3001, the group id given to storeContact, as its contact id.
        assertEquals(3001, loaded.get().second.getContactId());
        assertEquals("Bob Baker", viewModel.getDisplayName());

        // Clearing the reference makes the next wait end only on the second load's callback, not
        // on the first one's leftover result.
        loaded.set(null);
        // Id 0, no number and a directory account string, so no stored contact can match; the
        // record has to come from the directory.
        viewModel.updateParams(IntentUtils.buildIntentContactProfileView(0, "Dan", null, null, "user:100002", null, false));
        waitUntil(() -> loaded.get() != null);
        ProfileContact dan = loaded.get().second;
        // -1 marks a record with no local contact, and its phone and email are expected filled
        // from the directory's entry for that account.
        assertEquals(-1, dan.getContactId());
        assertTrue(dan.isFuzeContact());
        assertEquals("+15550100002", dan.getPhones().get(0).getOriginal());
        assertEquals("dan@dlr.example", dan.getEmails().get(0).getAddress());
        viewModel.destroy();
    }
}
