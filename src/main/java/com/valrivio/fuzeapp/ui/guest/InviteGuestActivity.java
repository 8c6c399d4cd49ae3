/*
 * Drives the guest invite form. onMAMCreate binds the fields and copies the passed-in guest into
 * them, invite validates and sends, and the callback either finishes the screen or re-enables the
 * button. One GuestDetails, mGuest, carries the data from the intent through the form to the
 * request. Its conversation id is read from the intent on every create.
 */
package com.valrivio.fuzeapp.ui.guest;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.databinding.ToolbarTitleBackBinding;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.guest.models.GuestDetails;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Invites a guest: first name, last name and e-mail address (all required), prefilled from the
 * "guest.details" extra when there is one. The invite service sends the invitation; with a
 * "guest.conversation" the guest is then added to that conversation.
 */
public class InviteGuestActivity extends BaseActivity {

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    /**
     * Taken from the extra or newly made. invite overwrites its names and address just before
     * sending.
     */
    private GuestDetails mGuest;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.invite_guest_activity);
        final ToolbarTitleBackBinding toolbar = ToolbarTitleBackBinding.bind(findViewById(R.id.toolbar));
        toolbar.actionbarTitle.setText(R.string.invite_guest_title);
        toolbar.backButton.setOnClickListener(v -> onBackPressed());

        mFirstName = findViewById(R.id.invite_guest_first_name);
        mLastName = findViewById(R.id.invite_guest_last_name);
        mEmail = findViewById(R.id.invite_guest_email);
        // A missing extra means a blank form with a new guest.
        mGuest = (GuestDetails) getIntent().getSerializableExtra("guest.details");
        if (mGuest == null) {
            mGuest = new GuestDetails();
        } else if (savedInstanceState == null) {
            mFirstName.setText(mGuest.getFirstName());
            mLastName.setText(mGuest.getLastName());
            mEmail.setText(mGuest.getEmail());
        }
        // Set on every create, so a missing extra sets null and the request carries no
        // conversation.
        mGuest.setConversationId(getIntent().getStringExtra("guest.conversation"));
        findViewById(R.id.invite_guest_send).setOnClickListener(v -> invite());
    }

    private void invite() {
        final String firstName = mFirstName.getText().toString().trim();
        final String lastName = mLastName.getText().toString().trim();
        final String email = mEmail.getText().toString().trim();
        // The non-short-circuit & runs all three checks, so every empty field shows its own error
        // at once; && would stop at the first.
        boolean valid = checkFilled(mFirstName, firstName) & checkFilled(mLastName, lastName) & checkFilled(mEmail, email);
        // The address pattern is tested only when all fields are filled, so an empty address gets
        // the mandatory error, not the invalid one.
        if (valid && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmail.setError(getString(R.string.invite_guest_invalid_email));
            valid = false;
        }
        if (!valid) {
            return;
        }
        mGuest.setFirstName(firstName);
        mGuest.setLastName(lastName);
        mGuest.setEmail(email);
        // Stays disabled until the answer, so a second tap cannot post again. Only the failure
        // path re-enables it, because success finishes the activity.
        findViewById(R.id.invite_guest_send).setEnabled(false);
        NetworkManager.getInstance().getInviteService().inviteGuest(mGuest, new Callback<GuestDetails>() {
            @Override
            public void onResponse(Call<GuestDetails> call, Response<GuestDetails> response) {
                // An error code or an empty body is handled like a network failure, with a null
                // throwable.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Goes through runOnUiThread because it touches views and toasts; it runs at once
                // when already on the main thread.
                runOnUiThread(() -> onInvited(response.body()));
            }

            @Override
            public void onFailure(Call<GuestDetails> call, Throwable t) {
                runOnUiThread(() -> {
                    findViewById(R.id.invite_guest_send).setEnabled(true);
                    Toast.makeText(InviteGuestActivity.this, R.string.invite_guest_failed, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /** The guest is invited: added to the conversation given, if any. */
    private void onInvited(GuestDetails guest) {
        // The conversation is looked up by the intent extra, not through mGuest. When none is
        // found, the guest is only invited.
        FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager()
                .getConversationById(getIntent().getStringExtra("guest.conversation"));
        // The entity id comes from the server's answer. Without it the guest cannot be added, and
        // only the toast shows.
        if (conversation != null && !TextUtils.isEmpty(guest.getEntityId())) {
            conversation.addParticipant(guest.getEntityId());
        }
        Toast.makeText(this, R.string.invite_guest_sent, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The value is already trimmed, so a field of only spaces counts as empty and gets the
     * mandatory error.
     */
    private boolean checkFilled(EditText field, String value) {
        if (TextUtils.isEmpty(value)) {
            field.setError(getString(R.string.guest_invite_mandatory_field_error));
            return false;
        }
        return true;
    }
}
