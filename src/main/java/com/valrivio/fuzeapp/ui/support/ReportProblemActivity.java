/*
 * Collects a problem description and hands it to an e-mail app through a chooser. The send button
 * runs sendReport(), which rejects a blank description with an error on the field. Otherwise it
 * builds a mailto intent to the support address from resources, with the report title as subject
 * and the trimmed text as body. Once the chooser is started, the activity may bring the meetings
 * screen forward, and then it closes itself.
 */
package com.valrivio.fuzeapp.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.databinding.ToolbarTitleBackBinding;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingsActivity;

/**
 * Lets the user describe a problem and send it by e-mail to support. With the extra
 * "redirect.meeting" set, the meeting screen comes back once the report is sent.
 */
public class ReportProblemActivity extends BaseActivity {

    private EditText mDescription;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.report_problem_activity);
        final ToolbarTitleBackBinding toolbar = ToolbarTitleBackBinding.bind(findViewById(R.id.toolbar));
        toolbar.actionbarTitle.setText(R.string.report_problem_title);
        toolbar.backButton.setOnClickListener(v -> onBackPressed());

        mDescription = findViewById(R.id.report_problem_description);
        findViewById(R.id.report_problem_send).setOnClickListener(v -> sendReport());
    }

    private void sendReport() {
        // Trimming makes a description of only spaces count as empty: "   " becomes "" and is
        // rejected.
        final String description = mDescription.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            mDescription.setError(getString(R.string.report_problem_description_missing));
            return;
        }
        final Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.report_problem_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_problem_title));
        email.putExtra(Intent.EXTRA_TEXT, description);
        startActivity(Intent.createChooser(email, getString(R.string.report_problem_send)));

        // finish() follows either way, so this screen is gone whether or not the user completes
        // the e-mail.
        if (getIntent().getBooleanExtra("redirect.meeting", false)) {
            MeetingsActivity.bringMeetingsActivityToForeground(this);
        }
        finish();
    }
}
