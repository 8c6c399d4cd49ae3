/*
 * Support menu with a titled toolbar whose back button acts like system back. One row opens the
 * help-center address from resources in the in-app web view. The other starts
 * ReportProblemActivity without the meeting redirect extra, so the report screen simply closes
 * after sending.
 */
package com.valrivio.fuzeapp.ui.support;

import android.content.Intent;
import android.os.Bundle;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.databinding.ToolbarTitleBackBinding;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.main.FuzeWebviewActivity;

/**
 * Support screen: the help center (in a web view) and the problem report.
 */
public class SupportActivity extends BaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.support_activity);
        // Bound from the included toolbar, so R.id.toolbar must exist in support_activity.
        final ToolbarTitleBackBinding toolbar = ToolbarTitleBackBinding.bind(findViewById(R.id.toolbar));
        toolbar.actionbarTitle.setText(R.string.support_title);
        toolbar.backButton.setOnClickListener(v -> onBackPressed());

        findViewById(R.id.support_help_center).setOnClickListener(
                v -> FuzeWebviewActivity.Companion.open(this, getString(R.string.support_help_center_url)));
        findViewById(R.id.support_report_problem).setOnClickListener(
                v -> startActivity(new Intent(this, ReportProblemActivity.class)));
    }
}
