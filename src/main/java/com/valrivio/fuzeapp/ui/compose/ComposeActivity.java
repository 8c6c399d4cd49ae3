package com.valrivio.fuzeapp.ui.compose;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.databinding.ToolbarTitleBackBinding;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;

import java.util.ArrayList;

/**
 * New message screen: the recipients (the "participants" extra, when given) and the message.
 */
public class ComposeActivity extends BaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.compose_activity);
        final ToolbarTitleBackBinding toolbar = ToolbarTitleBackBinding.bind(findViewById(R.id.toolbar));
        toolbar.actionbarTitle.setText(R.string.compose_title);
        toolbar.backButton.setOnClickListener(v -> onBackPressed());

        final ArrayList<String> participants = getIntent().getStringArrayListExtra("participants");
        if (savedInstanceState == null && participants != null) {
            final EditText recipients = findViewById(R.id.compose_recipients);
            recipients.setText(TextUtils.join(", ", participants));
        }
    }
}
