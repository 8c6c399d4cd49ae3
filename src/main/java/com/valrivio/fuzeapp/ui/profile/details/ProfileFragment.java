/*
 * Shows a ProfileContact with its call, chat, video and edit actions. The contact and a
 * hide-actions flag arrive as arguments from newInstance and are read in onCreate. onViewCreated
 * wires the buttons and then calls bind(), which rebuilds the whole view from mContact.
 * updateDataFragment swaps in a new contact, stores it in the arguments and binds again. The edit
 * screen is started for a result, and a result marked deleted leaves the screen.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.contact.content.Address;
import com.valrivio.fuzeapp.domain.model.contact.content.Email;
import com.valrivio.fuzeapp.domain.model.contact.content.Phone;
import com.valrivio.fuzeapp.domain.model.contact.content.work.Work;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.image.ImageLoader;

/**
 * A contact's profile: picture, name, work, the numbers (a tap calls), emails and address, with
 * call, chat and video actions. The host hands in each newly loaded contact through
 * {@link #updateDataFragment}.
 */
public class ProfileFragment extends Fragment {

    /**
     * The contact is stored with putSerializable, so ProfileContact must stay Serializable for
     * both newInstance and updateDataFragment.
     */
    private static final String ARG_CONTACT = "profile.contact";
    private static final String ARG_HIDE_ACTIONS = "profile.hide.actions";

    /**
     * This is null until onCreate reads the arguments, and bind() draws nothing while it is null.
     */
    private ProfileContact mContact;
    /**
     * When true, no number row takes taps and bind() hides all four action buttons.
     */
    private boolean mHideActions;

    /**
     * @param hideActions true for a profile only looked at (the duplicate chooser): no actions
     */
    public static ProfileFragment newInstance(ProfileContact profileContact, boolean hideActions) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTACT, profileContact);
        args.putBoolean(ARG_HIDE_ACTIONS, hideActions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults: a null contact and actions shown.
        if (getArguments() != null) {
            mContact = (ProfileContact) getArguments().getSerializable(ARG_CONTACT);
            mHideActions = getArguments().getBoolean(ARG_HIDE_ACTIONS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first number is read at click time, and call() ignores null, so a contact without
        // numbers makes no call.
        view.findViewById(R.id.profile_call).setOnClickListener(v -> call(firstNumber()));
        // The lambda reads mContact when clicked, so it follows contacts set later by
        // updateDataFragment.
        view.findViewById(R.id.profile_chat).setOnClickListener(v -> startActivity(IntentUtils.buildIntentContactChatView(
                mContact.getContactId(), mContact.getDisplayName(), firstNumber(), mContact.getIMAccount(),
                mContact.getNgAccount(), null, false)));
        view.findViewById(R.id.profile_video).setOnClickListener(v -> startActivity(
                IntentUtils.buildIntentContactVideoCall(mContact.getNgAccount(), null)));
        view.findViewById(R.id.profile_edit).setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), ManageContactActivity.class);
            intent.putExtra(ManageContactActivity.PROFILE_CONTACT, mContact);
            intent.putExtra(ManageContactActivity.SOURCE, "profile");
            // Through the activity, so the host hears request 27 as it is (MainActivity hands it to
            // the profile page, which is this fragment).
            requireActivity().startActivityForResult(intent, ManageContactActivity.REQUEST_CODE);
        });
        // This binds last, because bind() needs getView(), which is only non-null from here on.
        bind();
    }

    /** Shows this contact (a null one leaves the profile as it is). */
    public void updateDataFragment(ProfileContact profileContact) {
        if (profileContact == null) {
            return;
        }
        mContact = profileContact;
        // The arguments are updated too, so a recreated fragment's onCreate restores the latest
        // contact and not the one it was created with.
        if (getArguments() != null) {
            getArguments().putSerializable(ARG_CONTACT, profileContact);
        }
        // If the view does not exist yet, bind() returns, and onViewCreated draws the stored
        // contact later.
        bind();
    }

    public ProfileContact getProfileContact() {
        return mContact;
    }

    private void bind() {
        View view = getView();
        if (view == null || mContact == null) {
            return;
        }
        String name = mContact.getDisplayName();
        ((TextView) view.findViewById(R.id.profile_name)).setText(TextUtils.isEmpty(name) ? firstNumber() : name);
        // The first picture's large url becomes the avatar. With no pictures, a null url and the
        // name go to the loader instead.
        new ImageLoader(requireContext()).loadImageViewAvatar(view.findViewById(R.id.profile_avatar),
                mContact.getPictures().isEmpty() ? null : mContact.getPictures().get(0).getLargeUrl(), name, null, false);
        TextView work = view.findViewById(R.id.profile_work);
        work.setText(workLine());
        work.setVisibility(TextUtils.isEmpty(work.getText()) ? View.GONE : View.VISIBLE);

        LinearLayout details = view.findViewById(R.id.profile_details);
        // The rows are cleared because bind runs on every update; without this, each update would
        // append another copy of every row.
        details.removeAllViews();
        for (Phone phone : mContact.getPhones()) {
            View row = addRow(details, R.string.profile_phone, phone.getOriginal());
            if (!mHideActions) {
                // Each row calls its own number, not the first one.
                row.setOnClickListener(v -> call(phone.getOriginal()));
            }
        }
        for (Email email : mContact.getEmails()) {
            addRow(details, R.string.profile_email, email.getAddress());
        }
        for (Address address : mContact.getAddresses()) {
            addRow(details, R.string.profile_address, address.getFormatted());
        }

        // Chat and video show only when actions are allowed and isFuzeContact is true.
        boolean canChat = !mHideActions && mContact.isFuzeContact();
        view.findViewById(R.id.profile_call).setVisibility(!mHideActions && firstNumber() != null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.profile_chat).setVisibility(canChat ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.profile_video).setVisibility(canChat ? View.VISIBLE : View.GONE);
        // Contacts stored on this device can be edited (a directory record cannot).
        view.findViewById(R.id.profile_edit).setVisibility(!mHideActions && mContact.getContactId() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The contact editor's answer: a deleted contact closes the profile; an edited one shows again
     * through the host's next load.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the editor with IS_DELETED set acts here; other results leave the
        // profile for the host's next load to refresh.
        if (requestCode == ManageContactActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra(ManageContactActivity.IS_DELETED, false)) {
            // Backs out, because the contact on screen no longer exists.
            requireActivity().onBackPressed();
        }
    }

    /**
     * Only the first work entry is used. Position P with company C gives "P, C". If only one of
     * them is set, that one is returned. With both empty, the company value is returned as it is.
     */
    private String workLine() {
        if (mContact.getWorks().isEmpty()) {
            return null;
        }
        Work work = mContact.getWorks().get(0);
        if (TextUtils.isEmpty(work.getPosition()) || TextUtils.isEmpty(work.getCompany())) {
            return TextUtils.isEmpty(work.getPosition()) ? work.getCompany() : work.getPosition();
        }
        return work.getPosition() + ", " + work.getCompany();
    }

    private View addRow(LinearLayout details, int label, String value) {
        // The platform's one-line list item serves as the row. attachToRoot is false, so addView
        // attaches it.
        TextView row = (TextView) LayoutInflater.from(details.getContext())
                .inflate(android.R.layout.simple_list_item_1, details, false);
        row.setText(getString(label) + ": " + value);
        details.addView(row);
        return row;
    }

    private String firstNumber() {
        // Returns null with no contact or no phones; otherwise the first phone's original number.
        return mContact == null || mContact.getPhones().isEmpty() ? null : mContact.getPhones().get(0).getOriginal();
    }

    private void call(String number) {
        if (number != null) {
            CallUtil.call(number, "profile");
        }
    }
}
