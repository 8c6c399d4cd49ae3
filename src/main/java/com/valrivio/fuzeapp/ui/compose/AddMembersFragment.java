/*
 * Lets the user pick a contact to add to an existing conversation by searching a contacts lookup
 * provider, and returns the chosen member's NG account to the caller. The nested
 * AddMembersActivity hosts the fragment and is started for a result. getUri, getProjection,
 * getSelection, getSelectionArgs and getSortOrder together feed the CursorLoader built in
 * onCreateLoader, and onLoadFinished pushes the resulting cursor into the adapter or the
 * department list. Each query override defers to the base class once showIMResultsOnly has been
 * set; otherwise it builds an email/phone invitee query shaped by externalResultsOnly and
 * mContactsSortType. A click on a row either finishes with RESULT_OK or goes through the guest
 * picker dialog to InviteGuestActivity, first asking for a group name when the conversation has
 * none.
 */
package com.valrivio.fuzeapp.ui.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.provider.FuzeDatabase;
import com.valrivio.fuzeapp.data.util.ParserUtils;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.base.rvadapters.ListAdapterListener;
import com.valrivio.fuzeapp.ui.contacts.ComposeMessageContactsRecyclerAdapter;
import com.valrivio.fuzeapp.ui.contacts.ContactsSortType;
import com.valrivio.fuzeapp.ui.contacts.InviteGroupAdapter;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.guest.GuestContactPickerUtilDialog;
import com.valrivio.fuzeapp.ui.guest.InviteGuestActivity;
import com.valrivio.fuzeapp.ui.guest.models.GuestDetails;
import com.valrivio.fuzeapp.ui.main.search.BaseComposeSearchFragment;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.recyclerview.RichRecyclerViewNoDelegate;
import com.valrivio.fuzeapp.util.NativeContactsUtils;
import com.valrivio.fuzeapp.util.ObjectUtils;
import com.valrivio.fuzeapp.util.ProfileContactUtil;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.UiUtil;

import java.util.List;

public class AddMembersFragment extends BaseComposeSearchFragment implements ListAdapterListener<ContactsItem>,
NativeContactsUtils.NativeContactsResultCallback{

    @BindView(R.id.toolbar_search_expanded)
    View toolbar;

    @BindView(R.id.toolbar_search_view)
    FuzeEditText searchEditText;


    @BindView(R.id.native_contact)
    View nativeContactsButton;

    NativeContactsUtils nativeContacts;

    /**
     * Set by newInstance and handed to the adapter and the department list in onCreateView; may be
     * null.
     */
    private String[] participants;
    /**
     * Used to look up the conversation when inviting a guest, and forwarded to InviteGuestActivity
     * and to the guest/federation empty view.
     */
    private String conversationId;

    /**
     * When true, the query keeps only contacts without an NG messaging account and drops the
     * selection argument. It must be set before onCreateView to also hide departments.
     */
    private boolean externalResultsOnly = false;

    /**
     * BackButton handler function
     */
    private void onBackButtonClick(View view){
        // Delegates to the hosting activity, so this button behaves exactly like the system back
        // key.
        this.mActivity.onBackPressed();
    }

    /**
     * Lets touches on the toolbar pass through unhandled.
     */
    private static boolean onToolbarTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    protected String getSelection() {

        // With IM-only results the base class supplies the whole query. Selection, args, sort, URI
        // and projection must all defer together so that they stay consistent.
        if(mShouldShowIMResultsOnly){
            return super.getSelection();
        }

        // Spaces become "% " so that other text may sit between words. For example, "ann smith"
        // becomes "ann% smith", giving the pattern %ann% smith% that also matches "Ann B. Smith".
        // Trimming first keeps leading or trailing spaces from adding wildcards.
        String name = com.valrivio.fuzeapp.util.StringUtils.cleanStringAccents(mQueryString).trim();
        name = name.replace(" ", "% ");
        // Double quotes delimit the LIKE patterns, so they are escaped by doubling
        name = name.replace("\"", "\"\"");

        // Every mode excludes deleted rows and rooms, and requires an email or a phone.
        String selection = "contact_deleted = 0 AND contact_type NOT LIKE \"room\" AND (" ;

        // In the default mode the single ? placeholder excludes rows whose account is like the
        // value from getSelectionArgs. ifnull turns a missing account into an empty string,
        // because NULL NOT LIKE ? evaluates to NULL and would silently drop every contact without
        // an account.
        selection += (externalResultsOnly?
               "contact_messaging_ng_account IS NULL AND "
                :
                "ifnull(contact_messaging_ng_account,\"\")"
                + " NOT LIKE ? AND ")+ "(" + "contact_email" + " IS NOT NULL OR " +
                "contact_has_phone" +
                " > 0 ))";

        // This clause is added only for a non-empty query. The name or phone must match, and the
        // row must also have a non-jid NG account (default mode only), a matching email, or any
        // phone.
        selection += !TextUtils.isEmpty(mQueryString) ? " AND (" + "(" + "Name"
                + " LIKE \"%" + name + "%\" OR " + "contact_phone" + " LIKE \"%" + name + "%\") AND ( "
                + (externalResultsOnly? "" : (" (" + "contact_messaging_ng_account" + " IS NOT NULL AND " + "contact_messaging_ng_account" + " NOT LIKE 'jid_%' ) OR "))
                + "(" + "contact_email" + " IS NOT NULL AND " + "contact_email"
                + " LIKE \"%" + name + "%\") OR "
                + "contact_has_phone"
                + " > 0 ))" : "" ;

        // The earlier clauses balance their parentheses; this one closes one more and opens one
        // left unclosed. The string is therefore valid SQL only when the query wraps the whole
        // selection as WHERE (selection). Grouping by contact_group gives one row per department;
        // otherwise there is one row per contact id.
        selection += ") GROUP BY ("
                + ((mContactsSortType == ContactsSortType.DEPARTMENTS) ? "contact_group" : "rawcontact_contact_id");

        return selection;
    }

    @Override
    protected String[] getSelectionArgs(){
        if(mShouldShowIMResultsOnly){
            return super.getSelectionArgs();
        }

        // Must match the ? count in getSelection: none in external-only mode (hence null),
        // otherwise exactly one.
        return externalResultsOnly?null:  new String[]{
                NGChatUtil.getNGUserEntityId()
        };
    }

    @Override
    protected String getSortOrder() {

        if(mShouldShowIMResultsOnly){
            return super.getSortOrder();
        }

        /**
         * Query sort
         */
        String clauseLocalized = ", contact_displayname COLLATE LOCALIZED";

        // Uses the same wildcard and quote handling as getSelection, so the sort's LIKE agrees
        // with the filter.
        String name = StringUtils.cleanStringAccents(mQueryString).trim();
        name = name.replace(" ", "% ");
        // Double quotes delimit the LIKE pattern, so they are escaped by doubling
        name = name.replace("\"", "\"\"");

        String sort;

        if(mContactsSortType == ContactsSortType.DEPARTMENTS){
            if(TextUtils.isEmpty(mQueryString)){
                // An empty group list '[]' sorts as '[zzz]', after named groups. For other rows,
                // ']' becomes ',', LTRIM strips the leading run of listed characters (',' is not
                // among them), and removing the leftover keeps only the first entry. For example,
                // '[Sales,Support]' becomes '[Sales,Support,', the leftover is ',Support,', and
                // the key is '[Sales'. Ties order by localized display name.
                sort = "CASE WHEN contact_group= '[]' THEN '[zzz]' ELSE " +
                        " REPLACE(REPLACE( contact_group , ']', ','), LTRIM(REPLACE(contact_group, ']', ','), " +
                        "'1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM!#$%^&*()_+-=`~[]\\/{}|;:.<>?')," +
                        "'') END ASC"
                        + clauseLocalized + " ASC";

            }else{
                // Same department key as above, but with a query the tie-break uses Name instead
                // of contact_displayname.
                sort = "CASE WHEN contact_group= '[]' THEN '[zzz]' ELSE " +
                        " REPLACE(REPLACE( contact_group , ']', ','), LTRIM(REPLACE(contact_group, ']', ','), " +
                        "'1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM!#$%^&*()_+-=`~[]\\/{}|;:.<>?')," +
                        "'') END ASC"
                        + ", Name COLLATE LOCALIZED ASC";

            }
        }else{

            if(!TextUtils.isEmpty(mQueryString)){
                // Rows whose Name matches the pattern sort first (0), ahead of rows matched only
                // through other columns (1). Both groups are then ordered alphabetically by Name.
                sort = " CASE WHEN "+ "Name" + " LIKE \"%" + name + "%\" THEN 0 ELSE 1 END, "+ "Name";
            }else{
                // Contacts with an empty display name go last; the rest sort by display name with
                // localized collation.
                sort = "CASE WHEN "+ "contact_displayname" + " = '' THEN 1 ELSE 0 END ASC" + clauseLocalized + " ASC";
            }
        }


        return sort;
    }

    @Override
    protected Uri getUri() {
        if(mShouldShowIMResultsOnly){
            return super.getUri();
        }
        // The lookup URI embeds the accent-cleaned query as typed, without the trimming or
        // wildcard expansion used in the selection.
        return FuzeContract.EmailPhoneInviteeLookup.buildLookupUriForEmailPhoneInvitee(com.valrivio.fuzeapp.util.StringUtils.cleanStringAccents(mQueryString));
    }

    @Override
    protected String[] getProjection(){
        if(mShouldShowIMResultsOnly){
            return super.getProjection();
        }
        // count(*) pairs with GROUP BY contact_group in getSelection to give each department's
        // member count.
        return (mContactsSortType == ContactsSortType.DEPARTMENTS) ?
                ObjectUtils.concatenate(FuzeDatabase.Tables.EMAIL_INVITEE_PROJECTION, new String[]{"count(*)"}):
                FuzeDatabase.Tables.EMAIL_INVITEE_PROJECTION;
    }

    @OnTextChanged(R.id.toolbar_search_view)
    public void onEditTextChanged(Editable s) {
        // Every keystroke feeds the base class query string through setQueryString.
        setQueryString(s.toString());
    }

    /**
     * Starts InviteGuestActivity with the guest and this conversation's id; no result is awaited.
     */
    private void launchInviteGuestActivity(GuestDetails guestDetails){
        Intent intent = new Intent(mActivity, InviteGuestActivity.class);
        intent.putExtra("guest.details", guestDetails);
        intent.putExtra("guest.conversation", conversationId);
        startActivity(intent);
    }

    protected void onGuestClick(GuestDetails guestDetails) {
        // A conversation id that resolves to null skips naming and launches the invite directly.
        final FuzeConversation fuzeConversation = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(conversationId);
        if (fuzeConversation != null && !fuzeConversation.getConversation().isNamed()) {
            // An unnamed conversation must get a name before a guest is invited. The invite starts
            // right after the rename is requested, without waiting for the rename Runnable.
            UiUtil.setGroupName(getActivity(), new UiUtil.NameCallback() {
                @Override
                public void onNameSet(final String name) {

                    fuzeConversation.rename(name, new Runnable() {
                        @Override
                        public void run() {

                            // Runs when the rename completes: it marks the conversation named and
                            // stores it, so later invites skip the naming prompt.
                            Conversation conversation = fuzeConversation.getConversation();
                            conversation.setIsNamed(true);

                            FuzeManager.getInstance().getFuzeConversationsManager().updateConversation(conversation);
                        }
                    });

                    launchInviteGuestActivity(guestDetails);
                }
            });
        } else {
            launchInviteGuestActivity(guestDetails);
        }
    }

    @Override
    public void onItemClick(ContactsItem item) {
        // "email.unknown" is the marker that onLoadFinished writes into the synthetic row for a
        // typed address with no match. Such rows go straight to the guest picker.
        if ("email.unknown".equals(item.getMimeType())) {
            new GuestContactPickerUtilDialog(getActivity(), new GuestContactPickerUtilDialog.GuestContactPickerCallback() {
                @Override
                public void onGuestPicked(GuestDetails guestDetails) {
                    onGuestClick(guestDetails);
                }
            }).check(item);
        } else {

            // Resolves the full profile asynchronously, keyed by the item's hashCode. A null
            // result leaves the screen unchanged.
            ProfileContactUtil.getProfileContact(mActivity, item, item.hashCode(), new ProfileContactUtil.ProfileContactResultCallback() {
                @Override
                public void onResult(final ProfileContact profileContact) {

                    if(profileContact != null){

                        // Existing Fuze users and guests are returned to the caller: the NG
                        // account goes back under RESULT_EXTRA_NGACCOUT and the activity closes.
                        if(profileContact.isFuzeContact() || profileContact.isGuest()){
                            Intent intent = new Intent();
                            intent.putExtra(AddMembersActivity.RESULT_EXTRA_NGACCOUT, item.getNGAccount());
                            mActivity.setResult(Activity.RESULT_OK, intent);
                            mActivity.finish();
                        } else {

                            // Any other contact must first become a guest through the picker
                            // dialog.
                            new GuestContactPickerUtilDialog(getActivity(),
                                    new GuestContactPickerUtilDialog.GuestContactPickerCallback() {
                                        @Override
                                        public void onGuestPicked(GuestDetails guestDetails) {
                                            onGuestClick(guestDetails);
                                        }
                                    }).check(profileContact);

                        }

                    }


                }
            });

        }
    }

    @Override
    public boolean shouldShowFederation() {
        return false;
    }

    @Override
    public boolean shouldShowGuestInvite() {
        return true;
    }


    @Override
    public int getSelectedCount(){
        return -1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment with this fragment as the callback. Picker results reach it
        // through onActivityResult, which leads to onContactPicked.
        nativeContacts = new NativeContactsUtils(getActivity());
        nativeContacts.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Base class flags are set before the view and adapters are built, because the setup calls
        // below read them.
        setShouldShowRemoteContacts(false);
        // Departments are offered only when isRolodexTweakEnabled is false and external-only mode
        // is off, so externalResultsOnly has to be set before this runs.
        mShouldShowDepartments = !UserCapabilities.isRolodexTweakEnabled()
                && !externalResultsOnly;
        // Every new view starts in the ALL sort, whatever was shown before.
        mContactsSortType = ContactsSortType.ALL;

        // The empty state shows the search-empty icon and the inbox search texts.
        mRecyclerViewNoDataDelegate = new RichRecyclerViewNoDelegate() {
            @Override
            protected void setTextNoDataView() {
                getIconNoData().setImageDrawable(ContextCompat.getDrawable(AddMembersFragment.this.getAppCompatActivity(), R.drawable.search_empty_icon));
                getTitleNoData().setText(AddMembersFragment.this.getString(R.string.regular_search_no_data_title_inbox));
                getLegendNoData().setText(AddMembersFragment.this.getString(R.string.regular_search_no_data_legend_inbox));
            }
        };

        setRecyclerViewForSearchResults(mRecyclerViewNoDataDelegate);

        View rootView = inflater.inflate(R.layout.add_members_fragment, container, false);
        // Binding must come before any use of toolbar, searchEditText or nativeContactsButton
        // below.
        ButterKnife.bind(this, rootView);
        mRecyclerViewNoDataDelegate.bind(rootView, false);
        UiUtil.showView(toolbar);
        toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.toolbar_bg));
        searchEditText.setHint(R.string.regular_search_no_data_title_inbox);
        rootView.findViewById(R.id.toolbar_search_back_button).setOnClickListener(this::onBackButtonClick);
        toolbar.setOnTouchListener(AddMembersFragment::onToolbarTouch);

        mComposeMessageAdapter = new ComposeMessageContactsRecyclerAdapter(getAppCompatActivity());

        setupAdapter(mComposeMessageAdapter);
        setOnScrollListener();
        // Item clicks come back to this fragment's onItemClick.
        mComposeMessageAdapter.setListAdapterListener(this);


        // When newInstance received null, the adapter gets no participant list.
        if (participants != null) {
            mComposeMessageAdapter.setParticipantsList(participants);
        }

        /**
         * Setup sort ui buttons
         */
        setupButtonSort();

        /**
         * Setup expandable list for departments
         */
       setupExpandableList(new InviteGroupAdapter(null,
               getActivity()), rootView, participants);

        // Picking a device contact only leads to guest invites, so the button is hidden when
        // guests are unavailable.
        if (!UserCapabilities.isGuestFeatureAvailable()) {
            nativeContactsButton.setVisibility(View.GONE);
        }

        setFederationGuestNoDataView(rootView.findViewById(R.id.guest_federation_layout),
                conversationId);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so NativeContactsUtils can handle its picker result and call
        // onContactPicked.
        nativeContacts.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContactPicked(final String name, List<String> phones, List<String> emails) {
        // The picked contact's name overrides the name in the guest details before the guest flow
        // continues.
        new GuestContactPickerUtilDialog(getActivity(), new GuestContactPickerUtilDialog.GuestContactPickerCallback() {
            @Override
            public void onGuestPicked(GuestDetails guestDetails) {
                guestDetails.setName(name);
                onGuestClick(guestDetails);
            }
        }).check(emails, phones);
    }

    @OnClick(R.id.native_contact)
    void onNativeContactClick() {
        nativeContacts.pickContacts();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query reflects the fields' values at the moment the loader is created.
        return new CursorLoader(
                getAppCompatActivity(),
                getUri(),
                getProjection(),
                getSelection(),
                getSelectionArgs(),
                getSortOrder()
        );
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Department mode fills the expandable list only from a non-empty cursor; checkData still
        // updates the no-data state.
        if(mContactsSortType == ContactsSortType.DEPARTMENTS) {


            if(mExpandableList != null && data != null && data.getCount() > 0){
                loadDataForExpandable(loader, data);
            }

            checkData(data);
        } else {
            mRecyclerViewNoDataDelegate.showComposeMessageList();

            if (!TextUtils.isEmpty(mQueryString)) {
                // The synthetic row is added only when the query has no matches, the adapter
                // allows an unknown contact, and the text is a valid email.
                if (data!= null && (data.getCount() == 0)
                        && mComposeMessageAdapter.shouldDisplayUnknownContact()
                        && ParserUtils.isValidEmail(mQueryString)) {
                    setIsUnknownContact(true);
                    mComposeMessageAdapter.setUnknownContactViewHolder(mQueryString);

                    // The values below line up by index with these 13 names.
                    String[] columnNames = {"_id", "data_contacts",
                            "data_contacts__id", "data_type_id",
                            "contact_email", "contact_picture",
                            "contact_group", "contact_phone", "contact_messaging_account",
                            "contact_has_phone", "contact_deleted", "Name", "Phone"};
                    String[] columns = {
                            String.valueOf(-1),
                            String.valueOf(-1),
                            String.valueOf(-1),
                            "email.unknown",
                            mQueryString,
                            "null",
                            "[]",
                            "",
                            "null",
                            String.valueOf(-1), String.valueOf(0), "", ""};
                    MatrixCursor matrixCursor = new MatrixCursor(columnNames);
                    matrixCursor.addRow(columns);
                    // The synthetic row comes first; since data is empty here, the merged cursor
                    // holds only that row.
                    MergeCursor mergedCursor = new MergeCursor(new Cursor[]{matrixCursor, data});

                    mComposeMessageAdapter.swap(mergedCursor, mQueryString, "data_contacts__id");
                } else {
                    setIsUnknownContact(false);
                    mComposeMessageAdapter.swap(data, mQueryString,
                            "data_contacts__id");
                }
            } else {
                // Without a query, the unknown-contact state is cleared and the cursor is swapped
                // in unfiltered.
                setIsUnknownContact(false);
                mComposeMessageAdapter.swap(data);
                checkData(data);
            }
        }

        checkData(data);
    }

    /**
     * Hosts one AddMembersFragment for a caller that starts it through open and reads
     * RESULT_EXTRA_NGACCOUT from the result.
     */
    public static class AddMembersActivity extends BaseActivity{
        public static final String EXTRA_PARTICIPANTS = "participants";
        public static final String EXTRA_CONVERSATION = "conversation";
        /**
         * open passes this code to startActivityForResult, so callers can recognise the result.
         */
        public static final int REQUEST_CODE = 22345;

        public static final String RESULT_EXTRA_NGACCOUT = "ng_account";

        protected static final String TAG_ADD_MEMBERS_FRAGMENT = "add.members.fragment";
        protected AddMembersFragment mAddMembersFragment;

        /**
         * context must be an Activity because of the cast, and participants must be non-null
         * because it is converted to an array.
         */
        public static void open(Context context, List<String> participants, String conversationId){
            Intent intent = new Intent(context, AddMembersActivity.class);
            intent.putExtra(EXTRA_PARTICIPANTS, participants.toArray(new String[0]));
            intent.putExtra(EXTRA_CONVERSATION, conversationId);

            ((Activity)context).startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
            super.onMAMActivityResult(requestCode, resultCode, data);
            // Forwards activity results to the fragment so that the native contact picker result
            // reaches it.
            mAddMembersFragment.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onMAMCreate(Bundle savedInstanceState) {
            super.onMAMCreate(savedInstanceState);
            // A fresh start builds the fragment from intent extras, which open supplies. On
            // recreation, the retained instance is recovered from saved state under
            // TAG_ADD_MEMBERS_FRAGMENT.
            if (savedInstanceState == null) {
                mAddMembersFragment = newInstance(getIntent().getExtras().getStringArray(EXTRA_PARTICIPANTS), getIntent().getExtras().getString(EXTRA_CONVERSATION));
                mAddMembersFragment.setRetainInstance(true);
            } else {
                mAddMembersFragment = (AddMembersFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG_ADD_MEMBERS_FRAGMENT);
            }

            if (!UserCapabilities.isGuestFeatureAvailable()) {
                // Applied on every create, this switches all query getters to the base class IM
                // query.
                mAddMembersFragment.showIMResultsOnly();
            }

            (!mAddMembersFragment.isAdded()
                    ? getSupportFragmentManager().beginTransaction().add(android.R.id.content, mAddMembersFragment)
                    : getSupportFragmentManager().beginTransaction().show(mAddMembersFragment)).commit();
        }

        @Override
        public void onMAMSaveInstanceState(Bundle outState) {
            super.onMAMSaveInstanceState(outState);
            // Stores the fragment so that onMAMCreate can restore it by tag.
            getSupportFragmentManager().putFragment(outState, TAG_ADD_MEMBERS_FRAGMENT, mAddMembersFragment);
        }

    }

    public static AddMembersFragment newInstance(String[] participants, String conversationId) {
        AddMembersFragment fragment =  new AddMembersFragment();
        fragment.participants = participants;
        // Conversation results are switched off for this picker.
        fragment.mShouldShowConversationResults = false;
        fragment.conversationId = conversationId;
        return fragment;
    }

    public void setShouldShowExternalResultsOnly(boolean shouldShowExternalResultsOnly){
        // Takes effect on the next query; the departments flag reads it only in onCreateView.
        externalResultsOnly = shouldShowExternalResultsOnly;
    }
}
