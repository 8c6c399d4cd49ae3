/*
 * Creates, edits or deletes one contact on an Android screen. Intent extras give either an
 * existing ProfileContact or a phone number to prefill, populateViews fills the name, work, phone,
 * email and address editors, and the Save item validates every field. An edited contact whose name
 * and phones still match its fuze raw contact is saved at once. Otherwise DuplicateContactsLoader
 * reports two cursors through onLoadFinished, and any hit opens DuplicateContactActivity, whose
 * result either saves the contact as new or reloads the chosen profile. saveContact fills in ids,
 * may upload first, and performSave writes one provider batch off the main thread; two seconds
 * later a sync is requested and the screen finishes with the saved contact, held meanwhile in
 * pendingRawContact.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.contacts.rolodex.ContactUploadHelper;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.ContactSyncDoneEvent;
import com.valrivio.fuzeapp.data.io.manager.ContactOperationsManager;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.IdGeneratorByRandom;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.NameUtils;
import com.valrivio.fuzeapp.data.util.ParserUtils;
import com.valrivio.fuzeapp.data.util.PhoneUtils;
import com.valrivio.fuzeapp.domain.model.contact.RawContact;
import com.valrivio.fuzeapp.domain.model.contact.content.Address;
import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.model.contact.content.Picture;
import com.valrivio.fuzeapp.domain.model.contact.content.work.Work;
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact;
import com.valrivio.fuzeapp.domain.type.contact.PhoneType;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.ngchat.view.EndlessLinearLayoutManager;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;
import com.valrivio.fuzeapp.ui.widget.dialog.OkCancelBaseDialog;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.ImagePickerHelper;
import com.valrivio.fuzeapp.util.ObjectUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Implements the image-picker callback, the address adapter's row-visibility listener and the
 * duplicate loader's cursor callback, so those three helpers report back into this screen.
 */
public class ManageContactActivity extends BaseActivity implements ImagePickerHelper.ImagePickerCallback, AddressContactInfoAdapter.Listener, DuplicateContactsLoader.Listener {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag("ManageContactActivity");
    /**
     * Keys for intent extras and result bundle entries; a caller reads NAME, NUMBER,
     * IS_NEW_CONTACT and IS_DELETED from the returned result.
     */
    public static final String PROFILE_CONTACT = "ManageContactActivity.ProfileContact";
    public static final String PHONE_NUMBER_QUERY = "ManageContactActivity.PhoneNumberQuery";
    public static final String IS_NEW_CONTACT = "ManageContactActivity.IsEditableContact";
    public static final String IS_DELETED = "ManageContactActivity.IsDeleted";
    public static final String NUMBER = "ManageContactActivity.Number";
    public static final String NAME = "ManageContactActivity.Name";
    public static final String DUPLICATE = "ManageContactActivity.Duplicate";
    public static final String SOURCE = "ManageContactActivity.Source";
    public static final int REQUEST_CODE = 27;
    public static final int DIALPAD_ADD_CONTACT = 54;
    /**
     * Empty means no new picture was picked; fillRawContact replaces the contact's pictures only
     * when this holds a path.
     */
    private String pictureFilePath = "";
    @BindView(R.id.main_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.avatar)
    ImageView mProfilePicture;
    @BindView(R.id.contact_details_layout)
    LinearLayout mContactDetailsLayout;
    @BindView(R.id.contact_details_card)
    CardView mContactDetailsCardView;
    @BindView(R.id.phone_list)
    RecyclerView mPhoneRecyclerView;
    @BindView(R.id.email_list)
    RecyclerView mEmailRecyclerView;
    @BindView(R.id.add_address_layout)
    LinearLayout mAddAddressLayout;
    @BindView(R.id.address_list)
    RecyclerView mAddressRecyclerView;
    @BindView(R.id.contact_first_name_text)
    FuzeEditText mContactFirstName;
    @BindView(R.id.contact_last_name_text)
    FuzeEditText mContactLastName;
    @BindView(R.id.delete)
    FuzeTextView mDelete;
    @BindView(R.id.title_edittext)
    FuzeEditText mTitleEditText;
    @BindView(R.id.company_edittext)
    FuzeEditText mCompanyEditText;
    private Menu optionsMenu;
    /**
     * Chooses the toolbar and menu titles, hides Delete, sets the analytics action and picks the
     * failure message; loadProfile sets it to false once a duplicate is chosen.
     */
    private boolean isNewContact;
    private ImagePickerHelper imagePickerHelper;
    private ImageLoader imageLoader;
    private PhoneContactInfoAdapter phoneAdapter;
    private List<Phone> phones;
    private EmailContactInfoAdapter emailAdapter;
    private List<Email> emails;
    private AddressContactInfoAdapter addressAdapter;
    private List<Address> addresses;
    /**
     * Contact being edited, or null for a fresh one; findFuzeRawContact searches its raw contacts
     * for the one this screen writes.
     */
    private ProfileContact profileContact;
    /**
     * Number from the extras that prefills one mobile phone row when no profile is given.
     */
    private String phoneNumberQuery;
    private ProgressDialog progressDialog;
    /**
     * Contact of the save in progress; onDataRefreshed finishes the screen with it, and each
     * failure path sets it back to null.
     */
    private RawContact pendingRawContact;
    private DuplicateContactsLoader duplicateContactsLoader;
    /**
     * Results of the two duplicate lookups, keyed by loader ids 0 and 1 in onLoadFinished; both
     * flags must be set before a decision is made, and resetSaveState and loadProfile clear all
     * four fields.
     */
    private Cursor contactCursor;
    private Cursor linkedCursor;
    private boolean linkedLoaded = false;
    private boolean contactLoaded = false;
    /**
     * Shared libphonenumber instance that fillRawContact uses to parse each number.
     */
    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * The Save item, disabled while a save runs, kept so the failure dialog and resetSaveState can
     * enable it again.
     */
    private MenuItem saveMenuItem;
    /**
     * Analytics labels sent with every save: action is add, edit or delete, and
     * duplicateResolution stays none until DuplicateContactActivity returns a value.
     */
    private String action;
    private String duplicateResolution;
    private String source;

    /*
     * Populate views to display contact info
     *
     */
    private void populateViews() {
        // Both name fields are enabled again on each call, so a reload through loadProfile leaves
        // them editable.
        mContactFirstName.setEnabled(true);
        mContactLastName.setEnabled(true);
        // Institutions keep their name in the company field, with first and last name joined by
        // NameUtils; people show first plus middle name in the first field and the last name in
        // the second. Only the first Name entry is read.
        if (profileContact != null && profileContact.getNames().size() > 0) {
            if (profileContact.isInstitution()) {
                mCompanyEditText.setText(NameUtils.getNameString(profileContact.getNames().get(0).getFirstName(), profileContact.getNames().get(0).getLastName()));
            } else {
                mContactFirstName.setText(NameUtils.getNameString(profileContact.getNames().get(0).getFirstName(), profileContact.getNames().get(0).getMiddleName()));
                mContactLastName.setText(profileContact.getNames().get(0).getLastName());
            }
        }

        // Falls back to an empty path, so the loader shows the placeholder avatar when the contact
        // has no picture.
        String photoPath = profileContact != null && profileContact.getPictures().size() > 0 ? profileContact.getPictures().get(0).getLargeUrl() : "";
        imageLoader.loadImageViewAvatar(mProfilePicture, photoPath, null, ContextCompat.getDrawable(this, R.drawable.default_avatar_placeholder));

        // The phone list is rebuilt on every call, so loadProfile can run this again after a
        // duplicate is chosen; the list holds ObjectUtils.copy results rather than the profile's
        // own entries.
        phones = new ArrayList<>();
        if (profileContact != null) {
            for (Phone phone : profileContact.getPhones()) {
                phones.add((Phone) ObjectUtils.copy(phone));
            }
        } else if (!TextUtils.isEmpty(phoneNumberQuery)) {
            Phone phoneToAdd = new Phone();
            phoneToAdd.setSource("fuze");
            phoneToAdd.setOriginal(phoneNumberQuery.trim());
            phoneToAdd.setType(PhoneType.mobile);
            phones.add((Phone) ObjectUtils.copy(phoneToAdd));
        }

        setupPhoneList(phones);
        emails = new ArrayList<>();
        if (profileContact != null) {
            for (Email email : profileContact.getEmails()) {
                emails.add((Email) ObjectUtils.copy(email));
            }
        }

        setupEmailList(emails);
        // Work fields are filled only for people or new contacts, because an institution's company
        // field already holds its name. Only the first Work entry is read.
        if (isNewContact || !profileContact.isInstitution()) {
            if (profileContact != null && profileContact.doesCompanyExist()) {
                mCompanyEditText.setText(profileContact.getWorks().get(0).getCompany());
            }
            if (profileContact != null && profileContact.doesPositionExist()) {
                mTitleEditText.setText(profileContact.getWorks().get(0).getPosition());
            }
        }

        addresses = new ArrayList<>();
        // Only the first address is copied, and the add-address row is hidden while it shows; the
        // address adapter can show the row again through setAddressRowVisibility.
        if (profileContact != null && profileContact.getAddresses().size() != 0) {
            // Only a single address per contact is supported
            addresses.add((Address) ObjectUtils.copy(profileContact.getAddresses().get(0)));
            mAddAddressLayout.setVisibility(View.GONE);
        }

        setupAddressList(addresses);
    }

    /**
     * Reuses the profile's fuze raw contact when there is one, so its group, local and origin ids
     * carry into saveContact; otherwise starts from an empty RawContact. Either way fillRawContact
     * overwrites its fields from the editors.
     */
    private RawContact buildRawContact() {
        RawContact buildRawContact = findFuzeRawContact();

        if (buildRawContact == null) {
            buildRawContact = new RawContact();
        }

        return fillRawContact(buildRawContact);
    }

    // Setup cards for add/edit phone numbers
    private void setupPhoneList(List<Phone> phones) {
        // Later code reads the edited rows back through phoneAdapter.getItems, not through the
        // phones field.
        phoneAdapter = new PhoneContactInfoAdapter(this, phones);

        mPhoneRecyclerView.setAdapter(phoneAdapter);
        // Nested scrolling is turned off so the lists move with the surrounding screen instead of
        // scrolling on their own.
        mPhoneRecyclerView.setLayoutManager(new EndlessLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, false));
        mPhoneRecyclerView.setNestedScrollingEnabled(false);
    }

    // Setup cards for add/edit emails
    private void setupEmailList(List<Email> emails) {
        emailAdapter = new EmailContactInfoAdapter(this, emails);

        mEmailRecyclerView.setAdapter(emailAdapter);
        mEmailRecyclerView.setLayoutManager(new EndlessLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, false));
        mEmailRecyclerView.setNestedScrollingEnabled(false);
    }

    // Setup cards for add/edit addresses
    private void setupAddressList(List<Address> addresses) {
        // The activity is also passed as listener, so the adapter can show or hide the add-address
        // row.
        addressAdapter = new AddressContactInfoAdapter(this, addresses, this);

        mAddressRecyclerView.setAdapter(addressAdapter);
        mAddressRecyclerView.setLayoutManager(new EndlessLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, false));
        mAddressRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.manage_contact_activity);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            profileContact = (ProfileContact) args.getSerializable(PROFILE_CONTACT);
            phoneNumberQuery = args.getString(PHONE_NUMBER_QUERY);
            isNewContact = args.getBoolean(IS_NEW_CONTACT, false);
            source = args.getString(SOURCE);
        }
        ButterKnife.bind(this);
        imageLoader = new ImageLoader(this);
        initActions();
        setToolbar();
        // Listeners are attached before populateViews, so setting the name text fires the watchers
        // and enables the title field before its text is filled.
        setupListeners();
        populateViews();
        // Delete applies only to an existing contact.
        mDelete.setVisibility(isNewContact ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setAddressRowVisibility(boolean visibility) {
        mAddAddressLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void setupListeners() {
        // Runs once for the initial state, then again after each change to either name field.
        updateTitleEnabled();
        mContactFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Callback for TextWatcher
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Callback for TextWatcher
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTitleEnabled();
            }
        });

        mContactLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Callback for TextWatcher
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Callback for TextWatcher
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTitleEnabled();
            }
        });
    }

    private void initActions() {
        // These strings go to the analytics call in saveContact; deleteContact and a chosen
        // duplicate change action later.
        action = isNewContact ? "add" : "edit";
        duplicateResolution = "none";
    }

    @OnClick({R.id.delete})
    public void deleteContact() {
        final RawContact rawContact = findFuzeRawContact();

        if (rawContact != null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.delete_contact)
                    .content(R.string.delete_contact_message)
                    .positiveText(R.string.lkid_delete)
                    .negativeText(R.string.lkid_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            action = "delete";
                            rawContact.setDeleted(true);
                            ContactUploadHelper.INSTANCE.deleteContact(rawContact.getGroupId(), NGChatUtil.getNGUserEntityId());
                            saveContact(rawContact, rawContact.getGroupId());
                        }
                    })
                    .positiveColor(ResourceUtils.getColor(this, R.color.red))
                    .negativeColor(ResourceUtils.getColor(this, R.color.grey1c))
                    .backgroundColor(ResourceUtils.getColor(this, R.color.pop_up_color))
                    .show();
        }
        // Delete is disabled at once, before the dialog is answered; the OK button of
        // showErrorDialog enables it again.
        mDelete.setEnabled(false);
    }

    // Add one more email row on add email click
    @OnClick(R.id.manage_add_email_layout)
    void onAddEmailClick() {
        // New email rows start empty with source fuze and no type; validateEmails rejects them
        // until a type and a valid address are filled in.
        Email email = new Email();
        email.setSource("fuze");
        email.setAddress("");
        emailAdapter.addItem(email);
    }

    // Add one more phone number row on add number click
    @OnClick(R.id.manage_add_number_layout)
    void onAddPhoneClick() {
        Phone phone = new Phone();
        // New phone rows default to type other, so validatePhones only needs the number to be
        // typed.
        phone.setType(PhoneType.other);
        phone.setSource("fuze");
        phoneAdapter.addItem(phone);
    }

    // Add one more address row on add address click
    @OnClick(R.id.add_address_layout)
    void onAddAddressClick() {
        // New address rows have no type; validateAddresses requires one plus at least one
        // non-empty field.
        Address address = new Address();
        address.setSource("fuze");
        addressAdapter.addItem(address);
    }

    @OnClick(R.id.avatar)
    void onProfilePictureClick() {
        // The picker is created on the first tap and kept, because onMAMActivityResult forwards
        // other results to it.
        if (imagePickerHelper == null) {
            imagePickerHelper = new ImagePickerHelper(this, this);
        }

        imagePickerHelper.pick();
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        // Closing without saving returns RESULT_CANCELED.
        finishWithResult(null);
    }

    private void setToolbar() {
        // Also called from loadProfile, so the title switches to edit after a duplicate is picked.
        updateToolbarTitle();
        ImageButton backButton = (ImageButton) mToolbar.findViewById(R.id.backButton);
        backButton.setImageResource(R.drawable.close_button);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }

    private void updateToolbarTitle() {
        FuzeTextView titleView = (FuzeTextView) mToolbar.findViewById(R.id.actionbar_title);
        titleView.setText(getResources().getText(isNewContact ? R.string.new_contact : R.string.edit_contact));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so updateSaveMenuTitle can find the manage item.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.new_contact_menu, optionsMenu);
        updateSaveMenuTitle();
        return true;
    }

    private void updateSaveMenuTitle() {
        MenuItem main = optionsMenu.findItem(R.id.manage);
        // Reads Create for a new contact and Save for an existing one.
        main.setTitle(getString(isNewContact ? R.string.create : R.string.lkid_save));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithResult(null);
            return true;
        } else if (id == R.id.manage) {
            // The checks run in this order and stop at the first failure, which shows its own
            // dialog; Save stays enabled then, because it is disabled only after all checks pass.
            if (validateName() && validatePhones() && validateEmails() && validateAddresses()) {
                saveMenuItem = item;
                // Disabling Save keeps a second tap from starting another save or lookup while
                // this one runs.
                item.setEnabled(false);
                // An existing contact whose name and phones are both unchanged skips the duplicate
                // lookup and is saved at once. When findFuzeRawContact returns null both checks
                // are false, so the save goes through the lookup.
                if (!isNewContact && isNameUnchanged(findFuzeRawContact()) && arePhonesUnchanged(findFuzeRawContact())) {
                    RawContact rawContact = buildRawContact();
                    saveContact(rawContact, rawContact.getGroupId());
                } else {
                    // When only the phones changed, no name lookup is started and contactLoaded is
                    // preset, so onLoadFinished needs only the other flag.
                    if (!isNewContact && isNameUnchanged(findFuzeRawContact())) {
                        duplicateContactsLoader = new DuplicateContactsLoader(this, this, profileContact);
                        contactLoaded = true;
                    } else {
                        String inputName;
                        duplicateContactsLoader = new DuplicateContactsLoader(this, this, profileContact);
                        // A company-only contact is matched by its company text, e.g. company
                        // "Acme Labs" with empty names gives "Acme Labs"; otherwise first and last
                        // name are joined by NameUtils.
                        if (isCompanyOnly()) {
                            inputName = mCompanyEditText.getText().toString().trim();
                        } else {
                            inputName = NameUtils.getNameString(mContactFirstName.getText().toString().trim(), mContactLastName.getText().toString().trim());
                        }
                        duplicateContactsLoader.checkNames(inputName);
                    }
                    // Numbers are checked on both lookup paths, in the adapter's row order.
                    duplicateContactsLoader.checkNumbers(getPhoneOriginals());
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Returns the typed text of each row as entered, untrimmed and in row order.
     */
    private ArrayList<String> getPhoneOriginals() {
        // Original representation of phone numbers are needed to find the duplicates
        ArrayList<String> phoneOriginals = new ArrayList<>();
        for (Phone p : phoneAdapter.getItems()) {
            phoneOriginals.add(p.getOriginal());
        }

        return phoneOriginals;
    }

    @Override
    public void onImagePickResult(String filePath) {
        // The path is only stored here; fillRawContact turns it into a file URI when the contact
        // is saved.
        pictureFilePath = filePath;
        imageLoader.loadImageViewAvatar(mProfilePicture, filePath, null, ContextCompat.getDrawable(this, R.drawable.default_avatar_placeholder));
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // A result from the duplicate screen either saves this contact as new or switches to
        // editing the chosen existing profile, and cancelling enables Save again. Other results go
        // to the image picker if one was created.
        if (requestCode == DuplicateContactActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                // A missing resolution falls back to none for analytics.
                duplicateResolution = extras.getString(DUPLICATE, "none");
                boolean addAsNew = extras.getBoolean("DuplicateContactActivity.CreateNew");
                if (addAsNew) {
                    RawContact rawContact = buildRawContact();
                    saveContact(rawContact, rawContact.getGroupId());
                } else {
                    // The chosen profile replaces the current one, so the screen now edits it and
                    // a later Save goes through the existing-contact checks.
                    ProfileContact fuzeProfile = (ProfileContact) extras.getSerializable("DuplicateContactActivity.PROFILE_CONTACT");
                    action = "edit";
                    loadProfile(fuzeProfile);
                }
            } else if (resultCode == RESULT_CANCELED) {
                resetSaveState();
            }
        } else if (imagePickerHelper != null) {
            imagePickerHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onDataRefreshed(ContactSyncDoneEvent noDataRefreshed) {
        // Handler for ContactSyncDoneEvent
        hideProgress();
        if (pendingRawContact != null) {
            finishWithResult(pendingRawContact);
        }
        pendingRawContact = null;
    }

    /**
     * NUMBER gets the last phone whose source is empty or "fuze", since the loop does not stop
     * early, or else the first phone, if any. For example, phones fuze A, other B and fuze C give C.
     */
    private void finishWithResult(RawContact rawContact) {
        Intent data = new Intent();
        // A null contact means the screen closed without saving; a saved one returns its name,
        // flags and number to the caller.
        if (rawContact != null) {
            // put the original contact on result
            Bundle bundle = new Bundle();
            bundle.putSerializable(NAME, rawContact.getName());
            String name = "";
            for (Phone phone : rawContact.getPhones()) {
                if (TextUtils.isEmpty(phone.getSource()) || phone.getSource().equalsIgnoreCase("fuze")) {
                    name = phone.getOriginal();
                }
            }
            if (TextUtils.isEmpty(name) && !rawContact.getPhones().isEmpty()) {
                name = rawContact.getPhones().get(0).getOriginal();
            }

            // Reports the current flag, which is false after a chosen duplicate was loaded.
            bundle.putBoolean(IS_NEW_CONTACT, isNewContact);
            bundle.putBoolean(IS_DELETED, rawContact.isDeleted());
            bundle.putString(NUMBER, name);
            data.putExtras(bundle);

            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        // The keyboard is hidden before finishing so it does not stay open over the caller.
        hideKeyboard();
        finish();
    }

    private void hideKeyboard() {
        // Uses the content view, and falls back to looking it up through the window's decor view.
        View view = findViewById(android.R.id.content) != null ? findViewById(android.R.id.content) : getWindow().getDecorView().findViewById(android.R.id.content);
        UiUtil.hideInputMethod(view);
    }

    private RawContact fillRawContact(RawContact buildRawContact) {
        if (!TextUtils.isEmpty(pictureFilePath)) {
            Uri uri = Uri.fromFile(new File(pictureFilePath));
            List<Picture> list = new ArrayList<>();
            Picture picture = new Picture();
            picture.setSmallUrl(uri.toString());
            picture.setLargeUrl(uri.toString());
            list.add(picture);
            buildRawContact.setPictures(list);
        }

        // Add phones to new contact
        List<Phone> list;
        list = new ArrayList<>();
        // Phones are rebuilt from the adapter rows with source fuze; a row equal, by Phone.equals,
        // to one already built is skipped.
        for (Phone phone : phoneAdapter.getItems()) {
            if (!list.contains(phone)) {
                Phone phoneToAdd = new Phone();
                phoneToAdd.setSource("fuze");
                phoneToAdd.setOriginal(phone.getOriginal().trim());

                // The region from global settings is used to read numbers typed without a country
                // code.
                String countryIso = SettingManager.getInstance().getGlobalSettings().getCountryCode();

                // Possible numbers are parsed by libphonenumber into a country code and a national
                // number, e.g. +44 20 7946 0958 gives 44 and 2079460958.
                if (phoneNumberUtil.isPossibleNumber(phoneToAdd.getOriginal(), countryIso)) {
                    try {
                        Phonenumber.PhoneNumber globalPhoneNumber = phoneNumberUtil.parse(phoneToAdd.getOriginal(), countryIso);

                        phoneToAdd.setCountryCode(globalPhoneNumber.getCountryCode());
                        phoneToAdd.setNormalized(globalPhoneNumber.getNationalNumber());
                    } catch (NumberParseException e) {
                        // Fall back to the plain digits when parsing fails
                        phoneToAdd.setNormalized(Long.parseLong(PhoneNumberUtil.normalizeDigitsOnly(phoneToAdd.getOriginal())));
                        phoneToAdd.setCountryCode(0);
                    }
                } else {
                    // Text without digits (validatePhones lets it through) keeps normalized at 0.
                    String digits = PhoneNumberUtil.normalizeDigitsOnly(phoneToAdd.getOriginal());
                    phoneToAdd.setNormalized(digits.isEmpty() ? 0 : Long.parseLong(digits));
                    phoneToAdd.setCountryCode(0);
                }

                // The formatted text, and type other when the row has none, are set on every path
                // above.
                phoneToAdd.setPhoneNumberFormatted(PhoneUtils.formatPhoneNumber(phoneToAdd.getOriginal()));
                phoneToAdd.setType(phone.getType() != null ? phone.getType() : PhoneType.other);
                list.add(phoneToAdd);
            }
        }

        buildRawContact.setPhones(list);

        // Add email to new contact
        List<Email> emailsToAdd;
        emailsToAdd = new ArrayList<>();
        // Emails are rebuilt the same way: trimmed address, source fuze, and a row equal to an
        // earlier built one is skipped.
        for (Email emailToAdd : emailAdapter.getItems()) {
            if (!emailsToAdd.contains(emailToAdd)) {
                Email email = new Email();
                email.setSource("fuze");
                email.setAddress(emailToAdd.getAddress().trim());
                email.setType(emailToAdd.getType());
                emailsToAdd.add(email);
            }
        }

        buildRawContact.setEmails(emailsToAdd);

        // Add address to new contact
        List<Address> addressesToAdd;
        addressesToAdd = new ArrayList<>();
        // Only the first adapter row is built, and each blank field becomes an empty string.
        for (Address addressToAdd : addressAdapter.getItems()) {
            // Currently we are allowing only one address per contact.
            if (addressesToAdd.size() > 0) {
                break;
            }
            Address address = new Address();
            address.setSource("fuze");
            address.setAddress1(!TextUtils.isEmpty(addressToAdd.getAddress1()) ? addressToAdd.getAddress1().trim() : "");
            address.setAddress2(!TextUtils.isEmpty(addressToAdd.getAddress2()) ? addressToAdd.getAddress2().trim() : "");
            address.setCity(!TextUtils.isEmpty(addressToAdd.getCity()) ? addressToAdd.getCity().trim() : "");
            address.setCountry(!TextUtils.isEmpty(addressToAdd.getCountry()) ? addressToAdd.getCountry().trim() : "");
            address.setZip(!TextUtils.isEmpty(addressToAdd.getZip()) ? addressToAdd.getZip().trim() : "");
            address.setType(addressToAdd.getType());
            addressesToAdd.add(address);
        }

        buildRawContact.setAddresses(addressesToAdd);

        // A company-only contact is saved as an institution named from the company text, with no
        // work entry. Any other contact is a single person and gets one work entry only if company
        // or title is non-blank.
        if (isCompanyOnly()) {
            buildRawContact.setContactType("institution");
            buildRawContact.setName(buildCompanyName());
        } else {
            buildRawContact.setContactType("single");
            Name nameToAdd = new Name();
            nameToAdd.setFirstName(mContactFirstName.getText().toString().trim());
            nameToAdd.setLastName(mContactLastName.getText().toString().trim());
            buildRawContact.setName(nameToAdd);

            // Add Company and Position to new contact
            List<Work> worksToAdd;
            worksToAdd = new ArrayList<>();
            if (!TextUtils.isEmpty(mCompanyEditText.getText().toString().trim()) || !TextUtils.isEmpty(mTitleEditText.getText().toString().trim())) {
                Work workToAdd = new Work();
                workToAdd.setSource("fuze");
                workToAdd.setCompany(!TextUtils.isEmpty(mCompanyEditText.getText().toString().trim()) ? mCompanyEditText.getText().toString().trim() : "");
                workToAdd.setPosition(!TextUtils.isEmpty(mTitleEditText.getText().toString().trim()) ? mTitleEditText.getText().toString().trim() : "");
                worksToAdd.add(workToAdd);
            }
            buildRawContact.setWorks(worksToAdd);
        }

        return buildRawContact;
    }

    private Name buildCompanyName() {
        Name nameToAdd = new Name();
        // StringUtils splits the company text into a first name and the remainder;
        // startDuplicateActivity and isNameUnchanged use this same split.
        nameToAdd.setFirstName(StringUtils.getFirstWord(mCompanyEditText.getText().toString().trim()));
        nameToAdd.setLastName(StringUtils.getStringAfterFirstWord(mCompanyEditText.getText().toString().trim()));
        return nameToAdd;
    }

    private boolean isCompanyOnly() {
        // True only when both names and the title are blank and the company is not, e.g. company
        // Acme with no names gives true, while adding a first name gives false. updateTitleEnabled
        // clears the title whenever both names are blank.
        return TextUtils.isEmpty(mContactFirstName.getText().toString().trim()) &&
                TextUtils.isEmpty(mContactLastName.getText().toString().trim()) &&
                TextUtils.isEmpty(mTitleEditText.getText().toString().trim()) &&
                !TextUtils.isEmpty(mCompanyEditText.getText().toString().trim());
    }

    /**
     * Builds a Name from the editors the same way a save would and compares it with
     * equalsNameString; a null raw contact counts as changed.
     */
    private boolean isNameUnchanged(RawContact rawContact) {
        if (rawContact == null) {
            return false;
        }

        Name name;
        if (isCompanyOnly()) {
            name = buildCompanyName();
        } else {
            name = new Name();
            if (!TextUtils.isEmpty(mContactFirstName.getText().toString())) {
                name.setFirstName(mContactFirstName.getText().toString().trim());
            }

            if (!TextUtils.isEmpty(mContactLastName.getText().toString())) {
                name.setLastName(mContactLastName.getText().toString().trim());
            }
        }

        return rawContact.getName().equalsNameString(name);
    }

    private boolean arePhonesUnchanged(RawContact rawContact) {
        if (rawContact == null) {
            return false;
        }

        // Counts must match first; then each row must be in the stored phones by Phone.equals, so
        // reordering alone counts as unchanged, e.g. stored A,B and rows B,A pass.
        if (rawContact.getPhones() == null || rawContact.getPhones().size() != phoneAdapter.getItemCount()) {
            return false;
        }

        for (Phone phone : phoneAdapter.getItems()) {
            if (!rawContact.getPhones().contains(phone)) {
                return false;
            }
        }

        return true;
    }

    private void updateTitleEnabled() {
        // With both names blank the title is cleared and locked, so a company with an empty title
        // can still count as company-only.
        if (TextUtils.isEmpty(mContactFirstName.getText().toString().trim()) && TextUtils.isEmpty(mContactLastName.getText().toString().trim())) {
            mTitleEditText.setText("");
            mTitleEditText.setEnabled(false);
        } else {
            mTitleEditText.setEnabled(true);
        }
    }

    private boolean validatePhones() {
        //check duplicate numbers
        if (new HashSet<>(phoneAdapter.getItems()).size() < phoneAdapter.getItemCount()) {
            showErrorDialog(null, getString(R.string.duplicate_phones), null);
            return false;
        } else {
            // check for empty and number type
            for (Phone item : phoneAdapter.getItems()) {
                // Each row also needs a type and a non-blank number; whether the text has digits
                // is not checked here.
                if (item.getType() == null || item.getOriginal() == null || TextUtils.isEmpty(item.getOriginal().trim())) {
                    showErrorDialog(null, getString(R.string.invalid_phone), null);
                    return false;
                }
            }
        }

        return true;
    }

    private boolean validateEmails() {
        //check duplicate Emails
        if (new HashSet<>(emailAdapter.getItems()).size() < emailAdapter.getItemCount()) {
            showErrorDialog(null, getString(R.string.duplicate_emails), null);
            return false;
        } else {
            // check for invalid address and email type
            for (Email item : emailAdapter.getItems()) {
                if (item.getType() == null || item.getAddress() == null || !ParserUtils.isValidEmail(item.getAddress().trim())) {
                    showErrorDialog(null, getString(R.string.invalid_email), null);
                    return false;
                }
            }
        }

        return true;
    }

    private boolean validateAddresses() {
        // Each address needs a type and at least one non-empty field
        for (Address item : addressAdapter.getItems()) {
            // An address fails if it has no type, or if every field, state included, is null or
            // blank.
            if (item.getType() == null || ((item.getAddress1() == null || TextUtils.isEmpty(item.getAddress1().trim())) &&
                    (item.getAddress2() == null || TextUtils.isEmpty(item.getAddress2().trim())) &&
                    (item.getCity() == null || TextUtils.isEmpty(item.getCity().trim())) &&
                    (item.getState() == null || TextUtils.isEmpty(item.getState().trim())) &&
                    (item.getZip() == null || TextUtils.isEmpty(item.getZip().trim())) &&
                    (item.getCountry() == null || TextUtils.isEmpty(item.getCountry().trim())))) {
                showErrorDialog(null, getString(R.string.invalid_address), null);
                return false;
            }
        }

        return true;
    }

    private boolean validateName() {
        // A contact needs either a person name or a company-only entry; empty names with a company
        // and a title fail both tests.
        if (!isCompanyOnly() && !hasPersonName()) {
            showErrorDialog(null, getString(R.string.invalid_name), null);
            return false;
        }

        return true;
    }

    private boolean hasPersonName() {
        return !TextUtils.isEmpty(mContactFirstName.getText().toString().trim()) || !TextUtils.isEmpty(mContactLastName.getText().toString().trim());
    }

    private void startDuplicateActivity() {
        // Sends the entered name, split for a company the same way as buildCompanyName, the typed
        // numbers when any rows exist, and the current profile; the answer comes back to
        // onMAMActivityResult under DuplicateContactActivity.REQUEST_CODE.
        Intent duplicateIntent = new Intent(this, DuplicateContactActivity.class);
        Bundle bundle = new Bundle();
        String firstName, lastName;
        if (isCompanyOnly()) {
            Name name = buildCompanyName();
            firstName = name.getFirstName();
            lastName = name.getLastName();
        } else {
            firstName = mContactFirstName.getText().toString().trim();
            lastName = mContactLastName.getText().toString().trim();
        }
        bundle.putString("DuplicateContactActivity.FirstName", firstName);
        bundle.putString("DuplicateContactActivity.LastName", lastName);
        if (phoneAdapter.getItemCount() > 0) {
            bundle.putStringArrayList("DuplicateContactActivity.Numbers", getPhoneOriginals());
        }
        bundle.putSerializable("DuplicateContactActivity.ORIGINAL_PROFILE_CONTACT", profileContact);
        duplicateIntent.putExtras(bundle);
        startActivityForResult(duplicateIntent, DuplicateContactActivity.REQUEST_CODE);
    }

    /*
     * Saves the contact. With the Rolodex tweak enabled the contact is uploaded first
     * and its group ID is taken from the upload result.
     *
     */
    private void saveContact(final RawContact rawContact, long groupId) {
        // A zero group id gets a fresh random one, and each later line keeps an existing value: a
        // creation time of 0 becomes now, an empty originItemId becomes a random UUID plus "_"
        // plus that time, and a localId of -1 becomes now while 0 or more is kept.
        rawContact.setGroupId(groupId == 0 ? new IdGeneratorByRandom().generateLongId() : groupId);
        rawContact.setSyncStatus(0);
        rawContact.setOriginName("fuze");
        rawContact.setCreated(rawContact.getCreated() > 0 ? rawContact.getCreated() : System.currentTimeMillis());
        rawContact.setOriginItemId(!TextUtils.isEmpty(rawContact.getOriginItemId()) ? rawContact.getOriginItemId() : UUID.randomUUID().toString() + "_" + rawContact.getCreated());
        rawContact.setLocalId(rawContact.getLocalId() > -1 ? rawContact.getLocalId() : System.currentTimeMillis());
        // This is set before the save starts so that onDataRefreshed can finish with it once the
        // save completes. It is cleared there, or when the save fails, so a later sync event does not
        // finish the screen a second time or for unsaved data.
        pendingRawContact = rawContact;
        showProgress();

        // Analytics is sent before the write, with the current action, the source extra and the
        // duplicate resolution.
        MixPanelEventsHelper.trackContact(action, source, duplicateResolution);

        // With the Rolodex tweak on, a non-deleted contact is uploaded first and takes its group
        // id from the first returned contact; on failure nothing is written locally. Deleted
        // contacts, and every contact when the tweak is off, are written directly.
        if (UserCapabilities.isRolodexTweakEnabled() && !rawContact.isDeleted()) {
            ContactUploadHelper.INSTANCE.addContact(rawContact, new ContactUploadHelper.Callback() {
                @Override
                public void onContactsAdded(List<RolodexContact> contactIds) {
                    rawContact.setGroupId(contactIds.get(0).getContactId());
                    executeSave(rawContact);
                }

                @Override
                public void onFailure() {
                    pendingRawContact = null;
                    hideProgress();
                    showSaveFailed(rawContact);
                }
            });
        } else {
            executeSave(rawContact);
        }

        logger.debug(logTag, "Contacts updated: 1");
    }

    private void executeSave(final RawContact rawContact) {
        // The provider write runs on AsyncTask's shared background executor, off the main thread.
        AsyncTask.execute(() -> performSave(rawContact));
    }

    private void resetSaveState() {
        // Restores the Save item and clears the lookup state so the next Save waits for fresh
        // results.
        saveMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.check_white));
        saveMenuItem.setEnabled(true);
        linkedLoaded = false;
        contactLoaded = false;
        contactCursor = null;
        linkedCursor = null;
    }

    /**
     * The manager fills ops for the raw contact, and they are applied as one batch to the
     * "com.valrivio.fuzeapp.data" authority. Headers are generated only for contacts that are not
     * deleted. Any exception is logged and reported with the failure dialog, and the screen stays.
     */
    private void performSave(RawContact rawContact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try {
            // The ids returned for the written raw contacts are copied into a list and given to
            // generateHeaders.
            ArrayList<Long> rawContactIds = new ArrayList<>(ContactOperationsManager.getInstance().addOrUpdateContact(ops, rawContact));
            if (!rawContact.isDeleted()) {
                ContactOperationsManager.getInstance().generateHeaders(ops, rawContactIds);
            }

            MAMContentResolverManagement.applyBatch(getContentResolver(), "com.valrivio.fuzeapp.data", ops);
            ops.clear();
        } catch (Exception e) {
            logger.warn(logTag, "Error saving data ", e);
            // UI work after a failure is posted to the main thread, because this method runs in
            // the background.
            ExecuteUtils.execInMainThread(() -> {
                pendingRawContact = null;
                hideProgress();
                showSaveFailed(rawContact);
            });
            return;
        }

        // Request a sync and finish after a short delay
        ExecuteUtils.execInMainThread(() -> onSaveCompleted(), 2000);
    }

    private void onSaveCompleted() {
        // Asks for a sync, then finishes through onDataRefreshed with pendingRawContact; a later
        // ContactSyncDoneEvent finds it null.
        requestSync();
        onDataRefreshed(null);
    }

    private void showSaveFailed(RawContact rawContact) {
        String title;
        String message;
        // A new contact gets the add message first; otherwise the deleted flag picks between the
        // delete and save messages.
        if (isNewContact) {
            title = getString(R.string.add_contact_failed_title);
            message = getString(R.string.add_contact_failed_message);
        } else if (rawContact.isDeleted()) {
            title = getString(R.string.delete_contact_failed_title);
            message = getString(R.string.delete_contact_failed_message);
        } else {
            title = getString(R.string.save_contact_failed_title);
            message = getString(R.string.save_contact_failed_message);
        }

        // Passing the Save item lets OK enable it again after a failed save.
        showErrorDialog(title, message, saveMenuItem);
    }

    private void requestSync() {
        // Requests a manual sync for the app's account after a write.
        Account fuzeAccount = AccountHelper.getInstance().getAccount();
        SyncHelper.requestManualSync(fuzeAccount);
    }

    private void showErrorDialog(String title, String description, MenuItem enableMenuItem) {
        FuzeMaterialDialog dialog = FuzeMaterialDialog.with(this);

        // The title is optional; validation errors pass null and show only the message.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        dialog.setMessage(description).setOnOkListener(new OkCancelBaseDialog.PositiveListener() {
            @Override
            public void onPositiveClick() {
                if (enableMenuItem != null) {
                    enableMenuItem.setEnabled(true);
                }
                // OK also enables Delete again, which deleteContact disabled before confirmation.
                mDelete.setEnabled(true);
                dialog.dismiss();
            }
        }).show();
    }

    private void showProgress() {
        // Any visible dialog is dismissed first, so repeated calls never show two at once.
        hideProgress();
        progressDialog = new ProgressDialog(this, R.style.FuzeProgressDialog);
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage(ResourceUtils.getString(R.string.lkid_loading));
        progressDialog.show();
    }

    private void hideProgress() {
        // Dismisses only a dialog that is still showing, so a null or already closed dialog is
        // left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the first raw contact whose origin name is fuze, ignoring case, or null when there
     * is no profile or no match.
     */
    private RawContact findFuzeRawContact() {
        RawContact fuzeRawContact = null;

        if (profileContact != null) {
            for (RawContact rawContact : profileContact.getRawContacts()) {
                if (rawContact.getOriginName() != null && rawContact.getOriginName().equalsIgnoreCase("fuze")) {
                    fuzeRawContact = rawContact;
                    break;
                }
            }
        }

        return fuzeRawContact;
    }

    private void loadProfile(ProfileContact profileContact) {
        // Switches the screen to edit the given profile: lookup state is cleared, and the views,
        // toolbar and Delete are rebuilt.
        this.profileContact = profileContact;
        isNewContact = false;
        linkedLoaded = false;
        contactLoaded = false;
        contactCursor = null;
        linkedCursor = null;
        setToolbar();
        populateViews();
        mDelete.setVisibility(isNewContact ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Results for loader ids 0 and 1 are recorded; once both have arrived, a row in either
        // cursor opens the duplicate screen, and two empty or null cursors save straight away.
        // Other ids only repeat the check.
        switch (loader.getId()) {
            case 0:
                contactLoaded = true;
                contactCursor = cursor;
                break;
            case 1:
                linkedLoaded = true;
                linkedCursor = cursor;
                break;
        }

        if (contactLoaded && linkedLoaded) {
            if ((contactCursor != null && contactCursor.getCount() > 0) || (linkedCursor != null && linkedCursor.getCount() > 0)) {
                startDuplicateActivity();
            } else {
                RawContact rawContact = buildRawContact();
                saveContact(rawContact, rawContact.getGroupId());
            }
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // The bus subscription lasts from resume to pause, so ContactSyncDoneEvent reaches this
        // screen only while it is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        BusProvider.getInstance().unregister(this);
    }
}
