package com.valrivio.fuzeapp.ui.guest;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.databinding.ToolbarTitleBackBinding;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;

/**
 * Invites a guest: first name, last name and e-mail address (all required); the invitation goes
 * out as an e-mail to the guest.
 */
public class InviteGuestActivity extends BaseActivity {

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;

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
        findViewById(R.id.invite_guest_send).setOnClickListener(v -> invite());
    }

    private void invite() {
        final String firstName = mFirstName.getText().toString().trim();
        final String lastName = mLastName.getText().toString().trim();
        final String email = mEmail.getText().toString().trim();
        boolean valid = checkFilled(mFirstName, firstName) & checkFilled(mLastName, lastName) & checkFilled(mEmail, email);
        if (valid && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmail.setError(getString(R.string.invite_guest_invalid_email));
            valid = false;
        }
        if (!valid) {
            return;
        }
        final Intent invitation = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        invitation.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_guest_subject));
        invitation.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_guest_body, firstName + " " + lastName));
        startActivity(Intent.createChooser(invitation, getString(R.string.invite_guest_send)));
        finish();
    }

    private boolean checkFilled(EditText field, String value) {
        if (TextUtils.isEmpty(value)) {
            field.setError(getString(R.string.guest_invite_mandatory_field_error));
            return false;
        }
        return true;
    }
}
