/*
 * Reads what a VIEW intent asks for and shows it in the ProfileChatContainer of its layout. A
 * conversation already loaded is shown at once. With a participant, the one-to-one conversation is
 * shown once it has been opened. A conversation id that isn't loaded is looked up again after a
 * manual sync, and with no conversation id at all the screen shows a lone contact profile. The
 * same request path runs on a fresh create and on each new intent, while the container holds the
 * chat and profile pages and receives the activity results.
 */
package com.valrivio.fuzeapp.ui.profile.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeConversationsManager;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.databinding.ProfileActivityBinding;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.profile.ProfileToolbarInterface;
import com.valrivio.fuzeapp.util.SuccessFailureCallback;

/**
 * A conversation and its profile on a screen of their own, opened by the content://…/select/…
 * VIEW intents of IntentUtils (a notification, the walkie-talkie popup, a contact): the
 * conversation of the "profile.conversation" extra, or the one-to-one conversation with
 * "profile.firebaseIM"; "active.tab" 1 opens the profile page. A contact with neither (e.g. a
 * number just added as a contact) shows its profile alone.
 */
public class ProfileActivity extends BaseActivity implements ProfileToolbarInterface {

    private ProfileChatContainer mContainer;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ProfileActivityBinding binding = ProfileActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContainer = (ProfileChatContainer) binding.getRootLayout();
        // These replace the listeners the container set on the same toolbar when it was inflated,
        // since a view keeps one click listener of each kind: back now follows onBackPressed, and
        // a tap opens the profile page directly.
        mContainer.getToolbar().setNavigationOnClickListener(v -> onBackPressed());
        mContainer.getToolbar().setOnClickListener(v -> mContainer.showProfileFragment());
        // A re-created activity doesn't run the request a second time.
        if (savedInstanceState == null) {
            showRequested(getIntent());
        }
    }

    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);
        // setIntent makes getIntent return this newest request, and the pager is rebuilt for it.
        setIntent(intent);
        showRequested(intent);
    }

    @Override
    public void onBackPressed() {
        // Page 1 is the profile page, so back from it returns to the chat. From anywhere else back
        // closes the screen; a lone contact has only page 0.
        if (mContainer.getViewPagerCurrentItem() == 1) {
            mContainer.showChatFragment();
        } else {
            finish();
        }
    }

    @Override
    public ProfileToolbar getToolbar() {
        return mContainer.getToolbar();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        mContainer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The conversations are read first when the app was started for this screen.
     */
    private void showRequested(final Intent intent) {
        final FuzeConversationsManager manager = FuzeManager.getInstance().getFuzeConversationsManager();
        String conversationId = intent.getStringExtra("profile.conversation");
        Uri data = intent.getData();
        // The extra wins; the uri's conversationId query parameter is used only when the extra is
        // empty.
        if (TextUtils.isEmpty(conversationId) && data != null) {
            conversationId = data.getQueryParameter("conversationId");
        }
        // Likewise the extra wins over the uri's ngAccount parameter; either one names the other
        // participant of a one-to-one conversation.
        final String participant = !TextUtils.isEmpty(intent.getStringExtra("profile.firebaseIM"))
                ? intent.getStringExtra("profile.firebaseIM") : data != null ? data.getQueryParameter("ngAccount") : null;
        final int tab = intent.getIntExtra("active.tab", 0);
        FuzeConversation conversation = manager.getConversationById(conversationId);
        if (conversation != null) {
            show(conversation, tab);
        } else if (!TextUtils.isEmpty(participant)) {
            manager.openOneToOne(participant, found -> show(found, tab));
        } else if (TextUtils.isEmpty(conversationId)) {
            mContainer.showContact(getSupportFragmentManager(), intent);
        } else {
            // A copy that is effectively final, because conversationId is reassigned above and the
            // callback cannot capture it.
            final String id = conversationId;
            manager.manualSync(new SuccessFailureCallback() {
                @Override
                public void onSuccess() {
                    // Posted to the UI thread before any view is touched. A conversation still
                    // unknown after the sync gives null, which show ignores.
                    runOnUiThread(() -> show(manager.getConversationById(id), tab));
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    private void show(FuzeConversation conversation, int tab) {
        // This also keeps a late callback from filling a screen that is closing.
        if (conversation == null || isFinishing()) {
            return;
        }
        mContainer.showConversation(getSupportFragmentManager(), conversation);
        // showConversation ends on the chat page, so the profile page has to be chosen after it.
        if (tab == 1) {
            mContainer.showProfileFragment();
        }
    }
}
