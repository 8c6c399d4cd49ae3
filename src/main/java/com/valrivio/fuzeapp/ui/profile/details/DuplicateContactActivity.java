/*
 * Shows the user which existing contacts clash with a contact being saved, by name or by phone
 * number, and returns their choice to the calling activity. On create it reads the names, numbers
 * and original contact from the intent, wires two recycler lists and starts name and number checks
 * through DuplicateContactsLoader, whose results come back in onLoadFinished. Once both results
 * have arrived, number clashes win over name clashes: several matches show a pick list, and a
 * single match is opened straight away. Opening a match fetches its profile asynchronously and
 * shows it in a fragment with edit-existing, create-new and cancel actions, each of which finishes
 * with a result.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.app.Activity;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.ui.base.activities.ProfileAwareActivity;
import com.valrivio.fuzeapp.ui.base.rvadapters.ListAdapterListener;
import com.valrivio.fuzeapp.ui.contacts.ContactsFilteredRecyclerAdapter;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.main.search.model.SearchContactsCursor;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.util.ProfileContactUtil;
import com.valrivio.fuzeapp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DuplicateContactActivity extends ProfileAwareActivity implements DuplicateContactsLoader.Listener {

    /**
     * Intent keys shared with the caller: FIRST_NAME, LAST_NAME, NUMBERS (a string list),
     * IS_NEW_CONTACT and ORIGINAL_PROFILE_CONTACT are read on create, while CREATE_NEW and
     * PROFILE_CONTACT are written into the result bundle.
     */
    public static final String FIRST_NAME = "DuplicateContactActivity.FirstName";
    public static final String LAST_NAME = "DuplicateContactActivity.LastName";
    public static final String NUMBERS = "DuplicateContactActivity.Numbers";
    public static final String CREATE_NEW = "DuplicateContactActivity.CreateNew";
    public static final String IS_NEW_CONTACT = "DuplicateContactActivity.IsNewContact";

    public static final String PROFILE_CONTACT = "DuplicateContactActivity.PROFILE_CONTACT";
    public static final String ORIGINAL_PROFILE_CONTACT = "DuplicateContactActivity.ORIGINAL_PROFILE_CONTACT";

    public static int REQUEST_CODE = 28;

    @BindView(R.id.main_toolbar) Toolbar mToolbar;
    @BindView(R.id.name_layout) LinearLayout mNameLayout;
    @BindView(R.id.name_duplicates_text) FuzeTextView mNameText;
    @BindView(R.id.name_recyclerview) RecyclerView mNameRecyclerView;

    @BindView(R.id.number_layout) LinearLayout mNumberLayout;
    @BindView(R.id.number_duplicates_text) FuzeTextView mNumberText;
    @BindView(R.id.number_recyclerview) RecyclerView mNumberRecyclerView;

    @BindView(R.id.fragment_layout) RelativeLayout mFragmentLayout;
    @BindView(R.id.duplicate_text) FuzeTextView mDuplicateText;
    @BindView(R.id.fragment_container) FrameLayout mFragmentContainer;
    @BindView(R.id.edit_existing) FuzeTextView mEditExisting;
    @BindView(R.id.create_new) FuzeTextView mCreateNew;
    @BindView(R.id.cancel) FuzeTextView mCancel;

    private String firstName;
    private String lastName;
    private ArrayList<String> numbers;

    /**
     * Set in onLoadFinished as each query returns; results are only acted on once both flags are
     * true, so the order in which the two loaders finish does not matter.
     */
    private boolean nameLoaded = false;
    private Cursor nameCursor;
    private ContactsFilteredRecyclerAdapter nameAdapter;
    private LinearLayoutManager nameLayoutManager;

    private boolean numberLoaded = false;
    private Cursor numberCursor;
    private ContactsFilteredRecyclerAdapter numberAdapter;
    private LinearLayoutManager numberLayoutManager;

    private ProfileContact profileContact;
    private ProfileContact originalProfileContact;

    /**
     * Which panel is showing or about to be shown; loadProfileContact reads it when its
     * asynchronous result arrives, so it must be set before that call.
     */
    private ContentType contentType;

    private boolean isNewContactFlag;
    /**
     * Set to "phone" or "name" only when a single duplicate is opened automatically; it stays null
     * when the user picks from a list, and is passed back to the caller as is.
     */
    private String duplicateType;

    private DuplicateContactsLoader duplicateLoader;

    private enum ContentType {
        NAME_LIST, NUMBER_LIST, NAME_FRAGMENT, NUMBER_FRAGMENT
    }

    /**
     * True when any raw contact of the given profile has origin name "fuze", compared ignoring
     * case.
     */
    private boolean hasFuzeOrigin(ProfileContact profileContact) {
        for (RawContact rawContact : profileContact.getRawContacts()) {
            if (rawContact.getOriginName().equalsIgnoreCase("fuze")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.duplicate_contact_activity);
        ButterKnife.bind(this);

        // Without extras every field keeps its default, so isNewContactFlag stays false; with
        // extras, a missing IS_NEW_CONTACT counts as true.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            firstName = args.getString(DuplicateContactActivity.FIRST_NAME);
            lastName = args.getString(DuplicateContactActivity.LAST_NAME);
            if (args.getParcelableArrayList(DuplicateContactActivity.NUMBERS) != null) {
                numbers = args.getStringArrayList(DuplicateContactActivity.NUMBERS);
            }

            if (args.getSerializable(ORIGINAL_PROFILE_CONTACT) != null) {
                originalProfileContact = (ProfileContact) args.getSerializable(ORIGINAL_PROFILE_CONTACT);
            }

            isNewContactFlag = args.getBoolean(IS_NEW_CONTACT, true);
        }

        // Both adapters must exist before startDuplicateChecks, because loader results are swapped
        // straight into them.
        setToolbar();
        setupNameList();
        setupNumberList();

        startDuplicateChecks();

    }

    private void startDuplicateChecks() {
        // Both checks are started together, and numbers may be null when no NUMBERS extra was
        // passed; results return through onLoadFinished.
        duplicateLoader = new DuplicateContactsLoader(this, this, originalProfileContact);
        duplicateLoader.checkNames(getFullName());
        duplicateLoader.checkNumbers(numbers);
    }

    private void loadProfileContact(ContactsItem contactsItem) {
        // The profile arrives in a callback, so the panel is styled from whatever contentType
        // holds at that time; a null result leaves the current screen unchanged.
        ProfileContactUtil.getProfileContact(this, contactsItem, 2, new ProfileContactUtil.ProfileContactResultCallback() {
            @Override
            public void onResult(ProfileContact profileContact) {
                if (profileContact != null) {
                    DuplicateContactActivity.this.profileContact = profileContact;
                    ProfileFragment profileFragment = ProfileFragment.newInstance(profileContact, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.fragment_container, profileFragment);
                    // commitAllowingStateLoss lets the transaction go through even if the callback
                    // lands after the activity has saved its state, instead of throwing.
                    fragmentTransaction.commitAllowingStateLoss();

                    switch (contentType) {
                        case NAME_FRAGMENT:
                            ((FuzeTextView) mToolbar.findViewById(R.id.actionbar_title)).setText(getResources().getText(R.string.duplicated_name));
                            mDuplicateText.setText(buildNameDuplicateText(R.string.name_duplicate, contactsItem));
                            // A name match may offer create-new, subject to canCreateNew; a number
                            // match never does.
                            mCreateNew.setVisibility(canCreateNew(profileContact) ? View.VISIBLE : View.GONE);
                            break;
                        case NUMBER_FRAGMENT:
                            ((FuzeTextView) mToolbar.findViewById(R.id.actionbar_title)).setText(getResources().getText(R.string.duplicated_number));
                            mDuplicateText.setText(buildNumberDuplicateText(R.string.number_duplicate, contactsItem));
                            mCreateNew.setVisibility(View.GONE);
                            break;
                    }

                    // Check if Fuze contact already exists
                    for (RawContact rawContact : profileContact.getRawContacts()) {
                        if (isNewContactFlag && rawContact.getOriginName().equalsIgnoreCase("fuze")) {
                            // This button is only ever made visible in this class, so in every
                            // other case its layout default applies.
                            mEditExisting.setVisibility(View.VISIBLE);
                        }
                    }

                    // Switching to the fragment panel hides both lists, so picking from a list
                    // replaces the list with the chosen profile.
                    mFragmentLayout.setVisibility(View.VISIBLE);
                    mNameLayout.setVisibility(View.GONE);
                    mNumberLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The string resource receives the bolded full name and, when an item is given, the item's
     * bolded display name; Html.fromHtml turns the b tags into bold spans. A null item gives the
     * one-argument header shown above the multiple-name list.
     */
    private Spanned buildNameDuplicateText(int duplicateStringId, ContactsItem contactsItem) {
        return Html.fromHtml((contactsItem != null) ?
                StringUtils.getFormattedStringApplayer(duplicateStringId, "<b>" + getFullName() + "</b>", "<b>" + contactsItem.getDisplayName() + "</b>") :
                StringUtils.getFormattedStringApplayer(duplicateStringId, "<b>" + getFullName() + "</b>"));
    }

    /**
     * Works like the name version, but the second argument is the item's phone number; a null item
     * gives the header for the multiple-number list.
     */
    private Spanned buildNumberDuplicateText(int duplicateStringId, ContactsItem contactsItem) {
        return Html.fromHtml((contactsItem != null) ? StringUtils.getFormattedStringApplayer(duplicateStringId, "<b>" + getFullName() + "</b>", "<b>" + contactsItem.getPhoneNumber() + "</b>")
                .toString() :
                StringUtils.getFormattedStringApplayer(duplicateStringId, "<b>" + getFullName() + "</b>"));
    }

    private void setupNameList() {
        // The override only calls super, so it lays out like a plain vertical LinearLayoutManager.
        nameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };

        nameLayoutManager.setSmoothScrollbarEnabled(true);
        nameAdapter = new ContactsFilteredRecyclerAdapter(this);
        mNameRecyclerView.setAdapter(nameAdapter);
        mNameRecyclerView.setLayoutManager(nameLayoutManager);
        // Tapping a listed name match sets contentType before loading, so loadProfileContact
        // styles the panel as a name duplicate.
        nameAdapter.setListAdapterListener(new ListAdapterListener<ContactsItem>() {
            @Override
            public void onItemClick(ContactsItem item) {
                contentType = ContentType.NAME_FRAGMENT;
                mDuplicateText.setText(buildNameDuplicateText(R.string.name_duplicate, item));
                loadProfileContact(item);
            }
        });
    }

    private void setupNumberList() {
        numberLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };

        numberLayoutManager.setSmoothScrollbarEnabled(true);
        numberAdapter = new ContactsFilteredRecyclerAdapter(this);
        mNumberRecyclerView.setAdapter(numberAdapter);
        mNumberRecyclerView.setLayoutManager(numberLayoutManager);
        // Same as the name list, but the panel is styled as a number duplicate, which hides
        // create-new.
        numberAdapter.setListAdapterListener(new ListAdapterListener<ContactsItem>() {
            @Override
            public void onItemClick(ContactsItem item) {
                contentType = ContentType.NUMBER_FRAGMENT;
                mDuplicateText.setText(buildNumberDuplicateText(R.string.number_duplicate, item));
                loadProfileContact(item);
            }
        });
    }

    /**
     * The title text goes into the custom title view inside the toolbar; the toolbar's own title
     * is blanked before setSupportActionBar so that only the custom title shows.
     */
    private void setToolbar() {
        ((FuzeTextView) mToolbar.findViewById(R.id.actionbar_title)).setText(getResources().getText(R.string.duplicate_contacts));
        final ImageButton backButton = (ImageButton) mToolbar.findViewById(R.id.backButton);
        backButton.setImageResource(R.drawable.ic_arrow_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }

    @OnClick(R.id.edit_existing)
    public void onAddToExistingClick() {
        // Tells the caller to update the shown contact rather than create one; profileContact is
        // the one most recently loaded by loadProfileContact.
        Intent result = new Intent();
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean(CREATE_NEW, false);
        resultBundle.putSerializable(PROFILE_CONTACT, profileContact);
        resultBundle.putString("ManageContactActivity.Duplicate", duplicateType);
        result.putExtras(resultBundle);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @OnClick(R.id.create_new)
    public void onCreateNewClick() {
        // No contact is attached here, only CREATE_NEW set to true and the duplicate type.
        Intent result = new Intent();
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean(CREATE_NEW, true);
        resultBundle.putString("ManageContactActivity.Duplicate", duplicateType);
        result.putExtras(resultBundle);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @OnClick(R.id.cancel)
    public void onCancelClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // A new contact may be created only if neither this contact nor any listed name duplicate comes from Fuze
    private boolean canCreateNew(ProfileContact profileContact) {
        // Example: if the opened match has a raw contact of origin "Fuze", this returns false at
        // once, because that check ignores case. Otherwise each name-list row is checked for the
        // source "fuze", and that comparison is case-sensitive.
        if (!isNewContactFlag || hasFuzeOrigin(profileContact)) {
            return false;
        }
        // Reads the name adapter's rows, so the result depends on the name query having already
        // been swapped in.
        for (int i = 0; i < nameAdapter.getItemCount(); i++) {
            ContactsItem contactsItem = nameAdapter.getItem(i);
            if (contactsItem != null && !TextUtils.isEmpty(contactsItem.getSource()) && (contactsItem.getSource().equals("fuze"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows one of the three panels and hides the other two; the fragment cases leave layout null,
     * so no list is made visible.
     */
    private void showDuplicateList(ContentType surfaceId) {
        LinearLayout layout = null;
        switch (surfaceId) {
            case NAME_LIST:
                mFragmentLayout.setVisibility(View.GONE);
                mNumberLayout.setVisibility(View.GONE);
                layout = mNameLayout;
                break;
            case NUMBER_LIST:
                mFragmentLayout.setVisibility(View.GONE);
                mNameLayout.setVisibility(View.GONE);
                layout = mNumberLayout;
                break;
            case NAME_FRAGMENT:
            case NUMBER_FRAGMENT:
                mNameLayout.setVisibility(View.GONE);
                mNumberLayout.setVisibility(View.GONE);
                mFragmentLayout.setVisibility(View.VISIBLE);
                break;
        }
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader id 0 is treated as the name query and id 1 as the number query; any other id only
        // leads to the check below.
        switch (loader.getId()) {
            case 0:
                nameLoaded = true;
                nameCursor = data;
                nameAdapter.swap(data);
                break;
            case 1:
                numberLoaded = true;
                numberCursor = data;
                numberAdapter.swap(data);
                break;
        }
        // Number matches take precedence over name matches. Example: 0 number rows and 3 name rows
        // show the name list with its multiple-match header, while 1 number row opens that contact
        // directly whatever the name rows hold. With no rows in either cursor, nothing changes.
        if (nameLoaded && numberLoaded) {
            if (numberCursor != null && numberCursor.getCount() > 0) {
                if (numberCursor.getCount() > 1) {
                    mNumberText.setText(buildNumberDuplicateText(R.string.multiple_number_duplicates, null));
                    contentType = ContentType.NUMBER_LIST;
                    showDuplicateList(contentType);
                } else {
                    duplicateType = "phone";
                    contentType = ContentType.NUMBER_FRAGMENT;
                    showSingleDuplicate(contentType);
                }
            } else if (nameCursor != null && nameCursor.getCount() > 0) {
                if (nameCursor.getCount() > 1) {
                    mNameText.setText(buildNameDuplicateText(R.string.multiple_name_duplicates, null));
                    contentType = ContentType.NAME_LIST;
                    showDuplicateList(contentType);
                } else {
                    duplicateType = "name";
                    contentType = ContentType.NAME_FRAGMENT;
                    showSingleDuplicate(contentType);
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; any value other than NUMBER_FRAGMENT reads
     * the name cursor.
     */
    private void showSingleDuplicate(ContentType contentType) {
        Cursor cursor;
        switch (contentType) {
            case NUMBER_FRAGMENT:
                cursor = numberCursor;
                break;
            case NAME_FRAGMENT:
            default:
                cursor = nameCursor;
                break;
        }
        // The cursor is moved to its first row so the wrapper's peek returns the single match;
        // callers only get here when the count is exactly 1.
        cursor.moveToFirst();
        SearchContactsCursor searchContactsCursor = new SearchContactsCursor(cursor);
        ContactsItem item = searchContactsCursor.peek();

        loadProfileContact(item);
    }

    /**
     * Trims each part and skips null or empty parts: " Ann " and null give "Ann", and two empty
     * parts give an empty string.
     */
    public final String getFullName() {
        List<String> nameParts = new ArrayList<>();
        if (!TextUtils.isEmpty(firstName)) {
            nameParts.add(firstName.trim());
        }
        if (!TextUtils.isEmpty(lastName)) {
            nameParts.add(lastName.trim());
        }
        return TextUtils.join(" ", nameParts);
    }

    @Override
    public boolean isAudioNeeded() {
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item cancels just like the Cancel button; any other item is reported as
        // unhandled.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
        }
        return false;
    }
}
