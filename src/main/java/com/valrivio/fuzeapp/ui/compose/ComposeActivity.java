/*
 * Shows a compose layout with a back toolbar, a recipients field and a message field, and prefills
 * the recipients from the "participants" intent extra only on first creation. send collects the
 * recipients and asks the conversations manager for a conversation, which arrives in
 * onConversation. With a conversation, it becomes the send controller's master conversation, the
 * trimmed text is sent if there is any, the chat screen opens and this screen closes.
 */
package com.valrivio.fuzeapp.ui.compose;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.databinding.ToolbarTitleBackBinding;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.ngchat.NGSendMessageController;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.ControlSequencesUtils;
import com.valrivio.fuzeapp.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * New message screen: the recipients (the "participants" extra, when given: chat entity ids; typed:
 * accounts or entity ids, comma separated) and the message. Sending makes the conversation on the
 * chat service (the one-to-one one already there is reused), sends the message to it and opens it.
 */
public class ComposeActivity extends BaseActivity {

    private EditText mRecipients;
    private EditText mMessage;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.compose_activity);
        final ToolbarTitleBackBinding toolbar = ToolbarTitleBackBinding.bind(findViewById(R.id.toolbar));
        toolbar.actionbarTitle.setText(R.string.compose_title);
        toolbar.backButton.setOnClickListener(v -> onBackPressed());
        mRecipients = findViewById(R.id.compose_recipients);
        mMessage = findViewById(R.id.compose_message);
        findViewById(R.id.compose_send).setOnClickListener(v -> send());

        // The prefill is skipped when restoring state, so the field keeps what the user typed
        // instead of being reset to the extra.
        final ArrayList<String> participants = getIntent().getStringArrayListExtra("participants");
        if (savedInstanceState == null && participants != null) {
            mRecipients.setText(TextUtils.join(", ", participants));
        }
    }

    private void send() {
        List<String> recipients = new ArrayList<>();
        // The input is split on commas only. Spaces around each entry are trimmed, and the empty
        // entries left by doubled or trailing commas are dropped.
        for (String recipient : mRecipients.getText().toString().split(",")) {
            if (!recipient.trim().isEmpty() && !NGChatUtil.isNGUserEntityId(recipient.trim())) {
                recipients.add(recipient.trim());
            }
        }
        // For example, the input ", ," leaves nothing, so the field shows the error and no
        // conversation is requested.
        if (recipients.isEmpty()) {
            mRecipients.setError(getString(R.string.compose_no_recipients));
            return;
        }
        // onConversation runs as the callback, and a null result there means creation failed.
        FuzeManager.getInstance().getFuzeConversationsManager().createConversation(recipients, null, this::onConversation);
    }

    private void onConversation(FuzeConversation conversation) {
        if (conversation == null) {
            Toaster.failureToast(getString(R.string.compose_failed));
            return;
        }
        // A blank message still opens the conversation, just without sending anything.
        String text = mMessage.getText().toString().trim();
        if (!text.isEmpty()) {
            // sendMessage takes only the text, so the target conversation has to be set on the
            // controller before it.
            NGSendMessageController.getInstance().setMasterConversation(conversation);
            NGSendMessageController.getInstance().sendMessage(ControlSequencesUtils.encodeSpecialCharacters(text));
        }
        // finish removes this screen, so pressing back from the chat skips the compose form.
        startActivity(IntentUtils.buildIntentContactChatView(-1, NGChatUtil.getConversationTitle(conversation), null, null,
                conversation.getOneToOneParticipant(), conversation.getId(), conversation.isGroup()));
        finish();
    }
}
