/*
 * Shows a shared note for a chat conversation, or for the active meeting, in a web view. It is
 * started for a result through open(). onMAMCreate picks the conversation or the active meeting,
 * then restores saved web view state, runs the conversation note flow, or loads the note of the
 * active meeting. A progress dialog covers loading until the page finishes. Every close goes
 * through closeAndTrackNote, which either brings the live meeting forward or returns a result, and
 * which logs a "view" note event. Bus events close the screen when its meeting ends and update
 * edit rights when presenter status changes.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.meetings.MeetingBusEvent;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.meetings.views.NotesWebview;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.valrivio.fuzeapp.util.ThemeUtils;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper;
import com.valrivio.fuzemeeting.applayer.model.Application;
import com.valrivio.fuzemeeting.applayer.model.Meeting;
import com.valrivio.fuzemeeting.applayer.model.MeetingsManager;
import com.valrivio.fuzemeeting.applayer.model.NoteItem;
import com.squareup.otto.Subscribe;

/**
 * Class supports to browse the persistent note
 */
public class PersistentNoteActivity extends BaseActivity {
    public static final String TAG;

    static {
        // The tag is built once, when the class is first loaded.
        LogUtils.getInstance();
        TAG = LogUtils.makeLogTag(PersistentNoteActivity.class);
    }

    public static final String INTENT_EXTRA_CONVERSATION_ID = "conversationId";

    @BindView(R.id.webview) public NotesWebview webview;
    private FuzeConversation conversation;
    private String meetingId;
    /**
     * Read from the intent (true if missing) and changed later by presenter status events; here it
     * only decides whether long clicks are blocked.
     */
    private boolean canEdit;
    /**
     * Decides whether closing returns RESULT_OK together with the conversation id; reset to false
     * in onMAMCreate.
     */
    private boolean resultOk;

    private ProgressDialog progressDialog;

    /**
     * Request code used by both open overloads, so callers can match it when the result comes
     * back.
     */
    public static final int FETCH_NOTE_REQUEST = 2526;

    /**
     * The context is cast to Activity to start for a result, so passing a context that is not an
     * activity throws ClassCastException.
     */
    public static void open(Context context, String conversationId, boolean canEdit){
        Intent intent = new Intent(context, PersistentNoteActivity.class);
        intent.putExtra(INTENT_EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra("canEdit", canEdit);
        ((Activity)context).startActivityForResult(intent, FETCH_NOTE_REQUEST);
    }

    /**
     * With no conversation id, onMAMCreate loads the note of the active meeting, unless saved web
     * view state is present.
     */
    public static void open(Context context, boolean canEdit){
        Intent intent = new Intent(context, PersistentNoteActivity.class);
        intent.putExtra("canEdit", canEdit);
        ((Activity)context).startActivityForResult(intent, FETCH_NOTE_REQUEST);
    }

    /**
     * Set just before a configuration-driven recreate so that onMAMSaveInstanceState skips saving
     * web view state.
     */
    private boolean isRecreating = false;

    private void startNoteFlow() {
        if (conversation != null) {
            // The dialog stays up until onPageFinished hides it, or until meeting creation fails.
            showLoadingDialog();
            // If a persistent meeting already exists, its note loads directly; otherwise the
            // meeting is created first and the note loads from the success callback.
            if (conversation.isPersistentMeetingCreated()) {
                loadNoteItemForNewMeeting();
            } else {
                createPersistentMeeting();
            }
        }
    }

    private void createPersistentMeeting() {
        MeetingUtils.createPersistentMeeting(conversation, new MeetingUtils.PersistentMeetingCallback() {
            @Override
            public void onMeetingCreated() {
                // The meeting id is read again from the conversation after creation succeeds, so
                // the note item is initialized with it.
                meetingId = conversation.getMeetingId();
                loadNoteItemForNewMeeting();
            }

            @Override
            public void onMeetingCreationFailed() {
                hideLoadingDialog();

                // On failure, only the dialog is hidden and a toast is shown; the screen stays
                // open with nothing loaded.
                Toast.makeText(PersistentNoteActivity.this, R.string.create_meeting_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void closeAndTrackNote(){
        MeetingsManager meetingsManager = FuzeManager.getInstance().getFuzeMeetingsManager().getMeetingsManager();
        Meeting meeting = null;
        if (meetingsManager != null) {
            meeting = meetingsManager.getActiveMeeting();
        }

        String noteId;
        String source;
        // Goes back to the meeting only when there is an active meeting with note items and its id
        // equals this note's meetingId. Example: active "A" with one note item and meetingId "A"
        // brings the meetings screen forward with source "meeting"; meetingId "B" takes the chat
        // path.
        if (meeting != null
                && FuzeManager.getInstance().getFuzeMeetingsManager().getMeetingsManager().getActiveMeeting().getNoteModality() != null
                && meeting.getNoteModality().getNoteItems().length > 0
                && TextUtils.equals(meetingId, meeting.getId())) {
            MeetingsActivity.bringMeetingsActivityToForeground(PersistentNoteActivity.this);
            noteId = meeting.getId();
            source = "meeting";
        } else {
            Intent returnIntent = new Intent();
            // 0 equals Activity.RESULT_CANCELED, so the caller sees a cancel unless resultOk is
            // set.
            int code = 0;
            if (this.resultOk){
                returnIntent.putExtra(INTENT_EXTRA_CONVERSATION_ID, conversation.getId());
                code = Activity.RESULT_OK;
            }
            setResult(code, returnIntent);
            finish();
            noteId = meetingId;
            source = "chat";
        }
        // Both paths log an event, and in both the note id is a meeting id: the active meeting's
        // own id, or this screen's meetingId.
        MixPanelEventsHelper.trackNotes(noteId, "view", source);
    }

    private void closeOnNavigation(View v) {
        UiUtil.hideInputMethod(getCurrentFocus());
        closeAndTrackNote();
    }

    /**
     * Returns if long click should be blocked in the note webview.
     *
     * @param v The webview
     * @return true if should block long click and false otherwise
     */
    private boolean isLongClickBlocked(View v) {
        // Returning true from a long-click listener consumes the event, so the web view's default
        // long-press handling is blocked while editing is not allowed.
        return !canEdit;
    }

    private void loadNoteFromActiveMeeting() {
        if(!FuzeManager.getInstance().getFuzeMeetingsManager().isApplayerBeenInitialized()) {
            FuzeManager.getInstance().getFuzeMeetingsManager().initializeApplayer(new Application());
        }
        // Takes the first note item of the active meeting, so this path needs a note modality with
        // at least one item.
        NoteItem item = FuzeManager.getInstance().getFuzeMeetingsManager().getActiveApplayerMeeting().getNoteModality().getNoteItems()[0];
        webview.start(item, true);
    }


    /**
     * Method that loads the note item object for a new meeting modality only for the note item.
     */
    private void loadNoteItemForNewMeeting() {
        if (!FuzeManager.getInstance().getFuzeMeetingsManager().isApplayerBeenInitialized()) {
            FuzeManager.getInstance().getFuzeMeetingsManager().initializeApplayer(new Application());
        }
        // A new note item is started in the web view with false (the active-meeting path passes
        // true), and only then initialized with the conversation's note id, meeting id,
        // conversation id and name.
        NoteItem item = FuzeManager.getInstance().getFuzeMeetingsManager().getMeetingsManager().createNoteItem_();
        webview.start(item, false);
        item.initialize(conversation.getNoteId(), meetingId, conversation.getId(), conversation.getName());
    }

    private void configureWebView() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // setForceDark exists only from Android Q, so forced dark mode is applied only there and
        // only in night mode.
        if (SdkUtils.hasQ() && ThemeUtils.isNightMode(this)) {
            settings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The end of the page load is what closes the dialog opened by showLoadingDialog.
                hideLoadingDialog();
            }
        });
        webview.setOnLongClickListener(this::isLongClickBlocked);
        webview.setBackgroundColor(ContextCompat.getColor(this, R.color.app_bg));
    }

    private void showLoadingDialog() {
        // Any dialog already shown is dismissed before its reference is replaced, so repeated calls
        // do not leave it visible.
        hideLoadingDialog();
        progressDialog = new ProgressDialog(this, R.style.FuzeProgressDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(ResourceUtils.getString(R.string.lkid_loading));
        progressDialog.show();
    }

    private void hideLoadingDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void setToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.persistent_shared_note_lower_case));
        toolbar.setNavigationIcon(R.drawable.close_button);
        toolbar.setTitleTextColor(ResourceUtils.getColor(this, R.color.white));

        // The close icon goes through the same close path as back, hiding the keyboard first.
        toolbar.setNavigationOnClickListener(this::closeOnNavigation);
    }

    @Override
    public void onBackPressed() {
        closeAndTrackNote();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity is recreated on configuration changes; the flag makes the save step skip
        // web view state, so onMAMCreate then takes a load path unless the bundle still has the
        // web view key.
        isRecreating = true;
        recreate();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.persistent_note_activity);
        ButterKnife.bind(this);
        setToolbar();
        configureWebView();
        resultOk = false;

        // A conversation id takes priority. Otherwise a "noteId" extra, which neither open
        // overload sets, together with an active meeting supplies meetingId from that meeting.
        if (getIntent().getStringExtra(INTENT_EXTRA_CONVERSATION_ID) != null) {
            conversation = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(getIntent().getStringExtra(INTENT_EXTRA_CONVERSATION_ID));
            meetingId = conversation.getMeetingId();
        } else if (getIntent().getStringExtra("noteId") != null
                && FuzeManager.getInstance().getFuzeMeetingsManager().getActiveMeeting() != null) {
            meetingId = String.valueOf(FuzeManager.getInstance().getFuzeMeetingsManager().getActiveMeeting().getId());
        }

        canEdit = getIntent().getBooleanExtra("canEdit", true);
        // Restored web view state replaces any loading, so no dialog is shown in that case.
        if (savedInstanceState != null && savedInstanceState.containsKey("WEBVIEW_CHROMIUM_STATE")) {
            webview.restoreState(savedInstanceState);
        } else if (conversation != null) {
            startNoteFlow();
        } else {
            loadNoteFromActiveMeeting();
        }

        // Registered after loading starts and unregistered in onMAMDestroy; bus events only arrive
        // in between.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onMAMDestroy() {
        BusProvider.getInstance().unregister(this);
        // Dismissing the dialog before the activity is destroyed keeps its window from outliving
        // the activity.
        hideLoadingDialog();
        webview.stop();
        super.onMAMDestroy();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        UiUtil.hideInputMethod(getCurrentFocus());
    }

    @Override
    public void onMAMSaveInstanceState(Bundle bundle) {
        super.onMAMSaveInstanceState(bundle);
        if (!isRecreating) {
            webview.saveState(bundle);
            isRecreating = false;
        }
    }

    @Subscribe
    public void onMeetingEvent(MeetingBusEvent meetingBusEvent) {
        switch (meetingBusEvent.getType()) {
            case ENDED:
                // Only an ENDED event for this screen's meeting closes it; the event's meeting id
                // is dereferenced, so it must not be null.
                if (meetingBusEvent.getMeetingId().equals(meetingId)) {
                    closeAndTrackNote();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onPresenterStatusEvent(PresenterStatusEvent presenterStatusEvent) {
        // The change takes effect on the next long click, because isLongClickBlocked reads the
        // field each time.
        canEdit = presenterStatusEvent.isPresenter();
    }
}
