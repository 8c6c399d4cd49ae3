/*
 * Collects invitees for a new meeting into an ordered set and shows them as one line of text.
 * Invitees come from emails typed into the field or from a contact picked in the contacts app. The
 * send button first tries to add the typed text, and hands the set to the listener as an array
 * only when the field is empty afterwards. The host calls onFragmentShown to start a new batch and
 * forwards the contact pick result to onActivityResult.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.meetings.InviteContact;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;

import java.util.LinkedHashSet;

/**
 * The invite step of a new meeting: the user adds people by email (typed, or picked from the
 * phone's contacts) and sends the invitations, which the listener takes.
 */
public class MeetingInviteFragment extends Fragment {

    /** The meeting the invitations are for: one started now, or one being scheduled. */
    public enum MeetingType {
        INSTANT,
        SCHEDULE
    }

    public interface Listener {
        void onMeetingInviteClick(InviteContact[] result);
    }

    private static final String ARG_TYPE = "meeting.type";
    /**
     * Request code for the contact pick; onActivityResult ignores results with any other code.
     */
    private static final int PICK_EMAIL = 300;

    /**
     * Keeps contacts in the order they were added; whether a repeated email collapses depends on
     * how InviteContact defines equality.
     */
    private final LinkedHashSet<InviteContact> mPicked = new LinkedHashSet<>();
    private Listener mListener;
    private EditText mEmail;
    private TextView mInvitees;

    public static MeetingInviteFragment newInstance(MeetingType type) {
        MeetingInviteFragment fragment = new MeetingInviteFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Each showing starts a new batch of invitations. */
    public void onFragmentShown() {
        mPicked.clear();
        showPicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_invite_fragment, container, false);
        mEmail = view.findViewById(R.id.invite_email);
        mInvitees = view.findViewById(R.id.invite_list);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(
                requireArguments().getSerializable(ARG_TYPE) == MeetingType.INSTANT ? R.string.lkid_instant_meeting : R.string.lkid_new_meeting);
        view.findViewById(R.id.invite_add).setOnClickListener(v -> addTyped());
        // The pick is started on the activity rather than the fragment, so its result reaches the
        // activity first.
        view.findViewById(R.id.invite_pick_contact).setOnClickListener(v -> requireActivity().startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI), PICK_EMAIL));
        view.findViewById(R.id.invite_send).setOnClickListener(v -> {
            addTyped();
            // Text left in the field means it was not a valid email and now shows an error, so
            // sending stops until the text is fixed or cleared.
            if (!mEmail.getText().toString().trim().isEmpty()) {
                return;
            }
            mListener.onMeetingInviteClick(MeetingUtils.converSetToArray(mPicked));
        });
        showPicked();
        return view;
    }

    /** Adds the typed email when it is one; otherwise the field says so. */
    private void addTyped() {
        String email = mEmail.getText().toString().trim();
        if (email.isEmpty()) {
            return;
        }
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // A typed contact has no name, so the first argument is null. The field is cleared
            // only after a valid add.
            mPicked.add(new InviteContact(null, email));
            mEmail.setText("");
            showPicked();
        } else {
            mEmail.setError(getString(R.string.meetings_invalid_email));
        }
    }

    private void showPicked() {
        // onFragmentShown can run before onCreateView, while there is no list view yet; in that
        // case the text is set once the view is created.
        if (mInvitees != null) {
            mInvitees.setText(MeetingUtils.getInvitationsText(requireContext(), mPicked));
        }
    }

    /** The contact's email the user picked from the phone's contacts (forwarded by the hosting activity). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_EMAIL || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (Cursor cursor = requireContext().getContentResolver().query(data.getData(), new String[] {
                ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes follow the projection: 1 is the display name and 0 the address.
                // Only the first row is read, a null or empty cursor adds nothing, and
                // try-with-resources closes the cursor.
                mPicked.add(new InviteContact(cursor.getString(1), cursor.getString(0)));
                showPicked();
            }
        }
    }
}
