/*
 * Shows one conversation's messages and a composer that sends text, picked or dropped files, and
 * hold-to-record audio messages. All of these go through the singleton NGSendMessageController, so
 * each send first makes this conversation its master. The view is built in onViewCreated, which
 * also registers an event-bus listener that onDestroyView unregisters. That listener redraws the
 * list whenever the conversation gets a new message. A walkie-talkie interactor shares the upload
 * controller and shows its control only on the conversation's own screen.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.controller.bus.ChatNewMessageEvent;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.util.FileUtils;
import com.valrivio.fuzeapp.databinding.ChatListFragmentBinding;
import com.valrivio.fuzeapp.databinding.SendMessageLayoutBinding;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.ui.ngchat.delegate.DropTargetDelegate;
import com.valrivio.fuzeapp.ui.ngchat.upload.UploadFileController;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.ngchat.view.WalkieTalkieView;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;
import com.valrivio.fuzeapp.ui.walkietalkie.WalkieTalkieInteractor;
import com.valrivio.fuzeapp.util.AudioMessageUtils;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.ControlSequencesUtils;
import com.valrivio.fuzeapp.util.SuccessFailureCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A conversation (page 0 of the ProfileChatContainer): its messages, and the composer that sends
 * text, files and pictures (through the composer's actions or dropped on the list) and audio
 * messages (held record button). Opening it marks the conversation read; new messages appear as
 * they arrive.
 */
public class ChatListFragment extends Fragment implements NGChatRecyclerAdapter.NGAdapterListener,
        DropTargetDelegate.OnFileDroppedListener {

    /** The request of a picked file or picture; MainActivity hands its result to the page shown. */
    static final int REQUEST_PICK_FILE = 27;
    /**
     * Key of the conversation id argument, looked up in the conversations manager when the view is
     * created.
     */
    private static final String ARG_CONVERSATION_ID = "conversation.id";

    /**
     * Set to null in onDestroyView. Callbacks that can arrive after that, such as bus events,
     * loads and drops, check it before touching the view.
     */
    private ChatListFragmentBinding mBinding;
    private FuzeConversation mConversation;
    private NGChatRecyclerAdapter mAdapter;
    private RecyclerView mMessageList;
    private ChatAnimationsController mAnimations;
    /**
     * Shared by file uploads, audio messages (it also names their files) and the walkie-talkie
     * interactor.
     */
    private final UploadFileController mUploadController = new UploadFileController();
    /**
     * Non-null only between the ACTION_DOWN that started a recording and the following ACTION_UP
     * or ACTION_CANCEL.
     */
    private AudioMessageRecorder mRecorder;
    private final WalkieTalkieInteractor mWalkieTalkie = new WalkieTalkieInteractor();
    /**
     * Reacts only to events whose conversation is the very same object this page shows, since it
     * compares by reference. Arrivals are marked read only while the page is resumed; otherwise
     * onResume marks them read later.
     */
    private final Object mBusListener = new Object() {
        @Subscribe
        public void onNewMessage(ChatNewMessageEvent event) {
            if (mConversation != null && event.getFuzeConversation() == mConversation) {
                showMessages();
                if (isResumed()) {
                    mConversation.markRead();
                }
            }
        }
    };

    public static ChatListFragment newInstance(String conversationId) {
        ChatListFragment fragment = new ChatListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_CONVERSATION_ID, conversationId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = ChatListFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the id is unknown. The page then shows the empty state and skips the
        // walkie-talkie setup and message loading.
        mConversation = FuzeManager.getInstance().getFuzeConversationsManager()
                .getConversationById(requireArguments().getString(ARG_CONVERSATION_ID));
        mMessageList = view.findViewById(R.id.chat_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        // Stacks rows from the bottom, so a short conversation sits just above the composer, like
        // the newest messages.
        layoutManager.setStackFromEnd(true);
        mMessageList.setLayoutManager(layoutManager);
        mAdapter = new NGChatRecyclerAdapter(requireActivity(), this);
        mMessageList.setAdapter(mAdapter);
        setupComposer(mBinding.chatMessageLayout);
        // Not kept in a field. It reports drops to this fragment through onTextDropped and
        // onFilesDropped.
        new DropTargetDelegate(requireActivity(), mBinding.getRoot(), view.findViewById(R.id.drop_overlay), this);
        mBinding.quietModeBanner.update();
        // Registered before the null-conversation return, so the unregister in onDestroyView
        // always has a matching register.
        BusProvider.getInstance().register(mBusListener);
        if (mConversation == null) {
            mBinding.emptyChat.getRoot().setVisibility(View.VISIBLE);
            return;
        }
        mWalkieTalkie.setConversation(mConversation);
        mWalkieTalkie.setUploadFileController(mUploadController);
        // Tied to the view's lifecycle, so updates stop once the view is destroyed.
        mWalkieTalkie.getConversationIdLiveData().observe(getViewLifecycleOwner(), this::showWalkieTalkie);
        // Shows the messages already held right away, then again after loading. A failed load
        // leaves the held ones in place.
        showMessages();
        FuzeManager.getInstance().getFuzeConversationsManager().loadMessages(mConversation, new SuccessFailureCallback() {
            @Override
            public void onSuccess() {
                // Posting through the view moves the redraw onto the main thread, whatever thread
                // the callback uses.
                view.post(ChatListFragment.this::showMessages);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another page may have claimed the shared send controller, so the visible conversation
        // takes it back on resume.
        if (mConversation != null) {
            NGSendMessageController.getInstance().setMasterConversation(mConversation);
            mConversation.markRead();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(mBusListener);
        mBinding = null;
    }

    /**
     * Shows the conversation's messages (or its empty state), scrolled to the newest.
     */
    private void showMessages() {
        // If messages is null, nothing changes. Otherwise the list is replaced and scrolled to the
        // last index, so five messages scroll to position 4.
        List<Message> messages = mConversation.getMessages();
        if (mBinding == null || messages == null) {
            return;
        }
        mAdapter.setMessages(messages);
        mBinding.emptyChat.getRoot().setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        if (!messages.isEmpty()) {
            mMessageList.scrollToPosition(messages.size() - 1);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupComposer(final SendMessageLayoutBinding composer) {
        // Controls the panel of extra composer actions (more, media, docs) that the arrow button
        // opens.
        mAnimations = new ChatAnimationsController(requireActivity(), composer.getRootLayout());
        mAnimations.setAnimations(ChatAnimationsController.AnimationType.MORE_MEDIA_DOCS);
        composer.openArrowButton.setOnClickListener(v -> mAnimations.showActions());
        composer.docs.setOnClickListener(v -> pick("*/*"));
        composer.media.setOnClickListener(v -> pick("image/*"));
        composer.more.setOnClickListener(v -> onMoreClicked());
        composer.sendButton.setOnClickListener(v -> send(composer));
        composer.messageInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Whitespace alone counts as empty. For example, "  " keeps the record button in
                // place of send. Typing real text also closes the actions panel.
                boolean empty = TextUtils.isEmpty(text.toString().trim());
                composer.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                composer.recordButton.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    mAnimations.hideActions();
                }
            }
        });
        composer.recordButton.setOnTouchListener((v, event) -> onRecordTouch(composer, event));
    }

    /**
     * Sends the trimmed text, encoded by ControlSequencesUtils, then clears the input, which makes
     * the watcher bring the record button back.
     */
    private void send(SendMessageLayoutBinding composer) {
        String text = composer.messageInputText.getText().toString().trim();
        if (text.isEmpty() || mConversation == null) {
            return;
        }
        NGSendMessageController controller = NGSendMessageController.getInstance();
        controller.setMasterConversation(mConversation);
        controller.sendMessage(ControlSequencesUtils.encodeSpecialCharacters(text));
        composer.messageInputText.setText("");
    }

    /**
     * Pressing the record button records an audio message, releasing it sends the recording.
     */
    private boolean onRecordTouch(SendMessageLayoutBinding composer, MotionEvent event) {
        // If the microphone permission is missing, pressing only requests it and no recorder is
        // made, so the following release does nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (AudioMessageUtils.isMicrophonePermissionRequired(requireContext())) {
                AudioMessageUtils.requestMicrophonePermission(requireContext());
                return true;
            }
            mRecorder = new AudioMessageRecorder(mUploadController.makeAudioFilename());
            mRecorder.startRecording();
            // Starting the chronometer from the current elapsed time makes it count up from zero.
            composer.recordingAudioView.setBase(SystemClock.elapsedRealtime());
            composer.recordingAudioView.setVisibility(View.VISIBLE);
            composer.recordingAudioView.start();
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mRecorder != null) {
            composer.recordingAudioView.stop();
            composer.recordingAudioView.setVisibility(View.GONE);
            NGSendMessageController.getInstance().setMasterConversation(mConversation);
            if (mRecorder.stopRecording() && event.getAction() == MotionEvent.ACTION_UP) {
                mUploadController.sendAudio(mRecorder.getFileName());
            }
            mRecorder = null;
        }
        return true;
    }

    /**
     * Allows picking several files and only items that can be opened as streams.
     */
    private void pick(String type) {
        mAnimations.resetActions();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Started by the activity, whose result MainActivity (or ProfileActivity) hands back here.
        requireActivity().startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /**
     * The composer's other actions: walkie-talkie in this conversation (where it is enabled) and
     * the search of its messages.
     */
    private void onMoreClicked() {
        // Does nothing without a conversation. Each menu item is keyed by its string resource id,
        // and any item that is not walkie-talkie is the search. With walkie-talkie disabled, the
        // only item, position 0, is the search.
        mAnimations.resetActions();
        if (mConversation == null) {
            return;
        }
        final List<Pair<Integer, String>> items = new ArrayList<>();
        if (UserCapabilities.isWalkieTalkieEnabled()) {
            items.add(new Pair<>(R.string.ptt_turn_on, getString(R.string.ptt_turn_on)));
        }
        items.add(new Pair<>(R.string.chat_search_conversation, getString(R.string.chat_search_conversation)));
        final BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        RecyclerView list = new RecyclerView(requireActivity());
        list.setLayoutManager(new LinearLayoutManager(requireActivity()));
        BottomSheetSimpleAdapter adapter = new BottomSheetSimpleAdapter(requireActivity(), items);
        adapter.setOnItemClickListener((holder, position) -> {
            dialog.dismiss();
            if (items.get(position).first == R.string.ptt_turn_on) {
                turnOnWalkieTalkie();
            } else {
                searchInConversation();
            }
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
    }

    /**
     * The main screen's message search, in this conversation.
     */
    private void searchInConversation() {
        // Opens the main screen in search mode, with this conversation's title and id as the
        // search's scope.
        startActivity(MainActivity.makeMainActivityIntent(requireActivity(), MainActivity.BoardMode.SEARCH)
                .putExtra("chat.search.display.name", NGChatUtil.getConversationTitle(mConversation))
                .putExtra("chat.search.conversation.id", mConversation.getId()));
    }

    /**
     * Walkie-talkie runs on the conversation's own screen (ProfileActivity), which is opened when
     * the conversation shows elsewhere.
     */
    private void turnOnWalkieTalkie() {
        // Turns walkie-talkie on, then opens the conversation's own screen if this page is shown
        // inside another activity.
        mWalkieTalkie.turnOnWalkieTalkieFor(requireActivity(), mConversation.getId(), NGChatUtil.getConversationTitle(mConversation));
        if (!(requireActivity() instanceof ProfileActivity)) {
            startActivity(IntentUtils.buildIntentContactChatView(-1, NGChatUtil.getConversationTitle(mConversation), null, null,
                    mConversation.getOneToOneParticipant(), mConversation.getId(), mConversation.isGroup()));
        }
    }

    /**
     * The walkie-talkie control sits above the composer while walkie-talkie is on for this
     * conversation, on its own screen.
     */
    private void showWalkieTalkie(String walkieTalkieConversationId) {
        // Clears the container first, so repeated updates never stack views. A null id or another
        // conversation's id leaves it empty.
        if (mBinding == null) {
            return;
        }
        mBinding.walkieTalkieLayoutContainer.removeAllViews();
        if (mConversation != null && mConversation.getId().equals(walkieTalkieConversationId)
                && requireActivity() instanceof ProfileActivity) {
            WalkieTalkieView view = new WalkieTalkieView(requireActivity());
            mBinding.walkieTalkieLayoutContainer.addView(view);
            view.setBannerView(mBinding.bottomBannersWrapper);
            view.setInteractor(mWalkieTalkie);
            view.showWalkieTalkieEnabledSnackbar();
        }
    }

    /**
     * Only the file pick request is handled. Several picked items arrive as ClipData, and a single
     * one arrives as getData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_FILE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Uris that resolve to no file are skipped, so three picks with one unresolvable upload
        // two. An empty list is still passed on.
        List<File> files = new ArrayList<>();
        for (Uri uri : uris) {
            File file = FileUtils.getFileFromDocumentUri(uri);
            if (file != null) {
                files.add(file);
            }
        }
        onFilesDropped(files);
    }

    @Override
    public void onTextDropped(@NonNull CharSequence text) {
        // Dropped text is added at the end of whatever has been typed.
        if (mBinding != null) {
            mBinding.chatMessageLayout.messageInputText.append(text);
        }
    }

    @Override
    public void onFilesDropped(@NonNull List<? extends File> files) {
        // Copied into a new list because the parameter's type is a wildcard list.
        NGSendMessageController.getInstance().setMasterConversation(mConversation);
        mUploadController.uploadFiles(new ArrayList<>(files));
    }

    /**
     * The unread count reported by the adapter is not used on this page.
     */
    @Override
    public void onUnreadMessages(int unreadCount) {
    }

    @Override
    public void onOptionsShown() {
        // The adapter showing message options closes the composer's actions panel.
        mAnimations.resetActions();
    }
}
