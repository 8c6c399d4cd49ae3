/*
 * Lets the user search a copy of the meeting roster that was passed in the launching intent. Each
 * edit of the search field reruns search, which filters mAttendees into mResults by a
 * case-insensitive match on part of the name. It then switches between the prompt and the results
 * list that ResultsAdapter draws from mResults. Whether the local user is promoted is worked out
 * once, from the same copy, and passed to every row and details dialog. A separate action copies
 * the active meeting's link to the clipboard.
 */
package com.valrivio.fuzeapp.ui.meetings.roster;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.AttendeeRole;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.meetings.roster.viewholders.AttendeeSpeakingViewHolder;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import kotlin.Unit;

/**
 * Searches the meeting roster by name. Attendees are matched on any part of their name; tapping
 * one opens their details, and the copy button puts the meeting link on the clipboard so people
 * who are not found can be invited.
 */
public class MeetingRosterSearchActivity extends BaseActivity {

    /**
     * Key for the attendee list in the launching intent; show writes it and onMAMCreate reads it
     * back as a Serializable.
     */
    private static final String EXTRA_ATTENDEES = "attendees";

    Toolbar toolbar;
    FuzeEditText searchView;
    ImageButton clearSearchButton;
    View searchPromptWrapper;
    TextView searchPromptText;
    ImageView searchPromptImage;
    RecyclerView recyclerView;
    View copyUrlButton;

    /**
     * Starts empty so that search and isUserPromoted have a list to walk when the intent carries
     * no attendees; onMAMCreate replaces it with the list read from the intent.
     */
    private List<MeetingAttendee> mAttendees = new ArrayList<>();
    /**
     * The current matches, in roster order. ResultsAdapter reads its rows from this list, so it
     * changes only inside search, which then notifies the adapter.
     */
    private final List<MeetingAttendee> mResults = new ArrayList<>();
    private boolean mUserPromoted;

    /**
     * Opens the search over the given attendees, a snapshot of the roster.
     */
    public static void show(Context context, ArrayList<MeetingAttendee> attendees) {
        Intent intent = new Intent(context, MeetingRosterSearchActivity.class);
        intent.putExtra(EXTRA_ATTENDEES, attendees);
        // On Android, starting an activity from a context that is not an Activity needs a new
        // task; without the flag, startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.meeting_roster_search_activity);
        ButterKnife.bind(this);

        // The list travels as a Serializable, hence the unchecked cast; a missing extra leaves the
        // empty default in place.
        List<MeetingAttendee> attendees = (List<MeetingAttendee>) getIntent().getSerializableExtra(EXTRA_ATTENDEES);
        if (attendees != null) {
            mAttendees = attendees;
        }
        // Must run after mAttendees is set, since it looks the local user up in that list; the
        // result stays fixed for the life of the screen.
        mUserPromoted = isUserPromoted();

        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ResultsAdapter());
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // Runs once with an empty query so the screen opens on the search prompt rather than on an
        // empty list.
        search("");
    }

    void clearSearch() {
        searchView.setText("");
    }

    /**
     * Copies the link of the meeting the user is in; without a meeting there is nothing to copy.
     */
    void copyMeetingUrl() {
        Meeting meeting = MeetingUtils.getActiveMeeting();
        if (meeting == null) {
            Toast.makeText(this, R.string.meeting_roster_no_meeting, Toast.LENGTH_SHORT).show();
            return;
        }
        // The link is built from the active meeting's id, not from the roster snapshot, so it
        // follows whatever meeting is current when the copy is made.
        String link = MeetingUtils.generateMeetingLink(String.valueOf(meeting.getId()));
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.meeting_roster_link_label), link));
        Toast.makeText(this, R.string.meeting_roster_link_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the attendees whose name contains the query, ignoring case. An empty query shows the
     * prompt instead of a list; a query nobody matches shows the no-match prompt.
     */
    private void search(String query) {
        // Trims and lowercases both sides with the default locale, so the query " Ann " becomes
        // "ann" and matches a name such as "Joanna". A query of only spaces counts as empty.
        String needle = query.trim().toLowerCase(Locale.getDefault());
        mResults.clear();
        if (!needle.isEmpty()) {
            for (MeetingAttendee attendee : mAttendees) {
                if (attendee.getName().toLowerCase(Locale.getDefault()).contains(needle)) {
                    mResults.add(attendee);
                }
            }
        }
        // Prompt and list are never shown together. With no results the prompt shows: as the
        // search prompt for an empty query, and as no match otherwise. Results can only exist for
        // a non-empty query.
        clearSearchButton.setVisibility(needle.isEmpty() ? View.GONE : View.VISIBLE);
        boolean showPrompt = mResults.isEmpty();
        searchPromptWrapper.setVisibility(showPrompt ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(showPrompt ? View.GONE : View.VISIBLE);
        searchPromptText.setText(needle.isEmpty() ? R.string.meeting_roster_search_prompt : R.string.meeting_roster_no_match);
        searchPromptImage.setImageResource(needle.isEmpty() ? R.drawable.ic_roster_search : R.drawable.ic_roster_remove);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** The local user may act on others when they moderate, present or are a delegate. */
    private boolean isUserPromoted() {
        // Attendee user ids are compared as strings against this id. The first attendee whose id
        // matches decides, and a user who is not in the list is not promoted.
        String userId = NGChatUtil.getNGUserEntityIdWithoutPrefix();
        for (MeetingAttendee attendee : mAttendees) {
            if (String.valueOf(attendee.getUserId()).equals(userId)) {
                AttendeeRole role = attendee.getRole();
                return role == AttendeeRole.MODERATOR || role == AttendeeRole.PRESENTER || role == AttendeeRole.DELEGATE;
            }
        }
        return false;
    }

    private class ResultsAdapter extends RecyclerView.Adapter<AttendeeSpeakingViewHolder> {

        @NonNull
        @Override
        public AttendeeSpeakingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_participant_view, parent, false);
            return new AttendeeSpeakingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AttendeeSpeakingViewHolder holder, int position) {
            MeetingAttendee attendee = mResults.get(position);
            // The mic action flips the attendee's audio: an UNMUTED attendee is sent mute true,
            // and any other state is sent mute false. Both lambdas return Unit.INSTANCE because
            // the holder takes Kotlin function types.
            holder.bind(attendee, mUserPromoted, false, () -> {
                boolean mute = attendee.getAudioState() == MeetingAttendee.AudioState.UNMUTED;
                NetworkManager.getInstance().getMeetingsUCService().muteAttendee(String.valueOf(attendee.getId()), mute);
                return Unit.INSTANCE;
            }, picked -> {
                // Opens the details dialog with no video modality, giving the search as its
                // source.
                MeetingAttendeeDialogFragment.show(picked, mUserPromoted, getSupportFragmentManager(), null, "roster_search");
                return Unit.INSTANCE;
            });
        }

        @Override
        public int getItemCount() {
            return mResults.size();
        }
    }
}
