package com.valrivio.fuzeapp.ui.ngchat.mentions;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The chat search field, read as free words and filters: "from:" a person and "in:" a
 * conversation, picked by name from a list that opens while such a word is typed, and "before:" and
 * "after:" a day (yyyy-MM-dd). A filter word that names nothing picked is left out of the search.
 */
public class SearchMentionsController {

    /** Told when the list of people or conversations to pick from opens. */
    public interface Listener {
        void onMentionPickerOpened();
    }

    public static final String FROM = "from:";
    public static final String IN = "in:";
    public static final String BEFORE = "before:";
    public static final String AFTER = "after:";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final EditText mInput;
    /** Picked people (entity ids) and conversations (ids), by the name the field shows. */
    private final Map<String, String> mFromMentions = new LinkedHashMap<>();
    private final Map<String, String> mInMentions = new LinkedHashMap<>();
    /** What the picker offers for the word typed: name and id. */
    private final List<Pair<String, String>> mCandidates = new ArrayList<>();
    private String mCandidatePrefix;
    private RecyclerView mMentionsView;
    private Listener mListener;
    private String mLastSearchedText;

    public SearchMentionsController(EditText input) {
        mInput = input;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setMentionsRecyclerView(RecyclerView mentionsView) {
        mMentionsView = mentionsView;
        mentionsView.setLayoutManager(new LinearLayoutManager(mentionsView.getContext()));
        mentionsView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(mCandidates.get(position).first);
                holder.itemView.setOnClickListener(v -> pick(mCandidates.get(holder.getAdapterPosition())));
            }

            @Override
            public int getItemCount() {
                return mCandidates.size();
            }
        });
        hideMentionResultView();
    }

    public void hideMentionResultView() {
        if (mMentionsView != null) {
            mMentionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Offers the people or conversations whose name holds what follows "from:" or "in:" in the
     * word being typed; the text searched last (or restored) opens nothing.
     */
    public void onTextChanged(String text) {
        String word = getCurrentWord();
        mCandidates.clear();
        mCandidatePrefix = word.startsWith(FROM) ? FROM : word.startsWith(IN) ? IN : null;
        if (mCandidatePrefix != null && !text.equals(mLastSearchedText)) {
            String typed = word.substring(mCandidatePrefix.length()).toLowerCase(Locale.getDefault());
            for (Pair<String, String> candidate : candidates(FROM.equals(mCandidatePrefix))) {
                if (candidate.first.toLowerCase(Locale.getDefault()).contains(typed)) {
                    mCandidates.add(candidate);
                }
            }
        }
        if (mMentionsView == null) {
            return;
        }
        mMentionsView.getAdapter().notifyDataSetChanged();
        if (mCandidates.isEmpty()) {
            hideMentionResultView();
        } else {
            mMentionsView.setVisibility(View.VISIBLE);
            if (mListener != null) {
                mListener.onMentionPickerOpened();
            }
        }
    }

    /** The other participants of the user's conversations, or the conversations, by name. */
    private static List<Pair<String, String>> candidates(boolean people) {
        Map<String, String> found = new LinkedHashMap<>();
        for (FuzeConversation conversation : FuzeManager.getInstance().getFuzeConversationsManager().getConversations()) {
            if (!people) {
                found.put(conversation.getId(), NGChatUtil.getConversationTitle(conversation));
                continue;
            }
            for (String participant : conversation.getParticipantsIdsWithoutUser()) {
                if (!found.containsKey(participant)) {
                    found.put(participant, NGChatUtil.getParticipantName(conversation, participant));
                }
            }
        }
        List<Pair<String, String>> candidates = new ArrayList<>();
        for (Map.Entry<String, String> entry : found.entrySet()) {
            candidates.add(new Pair<>(entry.getValue(), entry.getKey()));
        }
        return candidates;
    }

    /** Puts the picked name in place of the word being typed. */
    private void pick(Pair<String, String> candidate) {
        String text = getInput();
        int cursor = Math.min(Math.max(mInput.getSelectionStart(), 0), text.length());
        int start = text.lastIndexOf(' ', Math.max(cursor - 1, 0)) + 1;
        int end = text.indexOf(' ', cursor);
        (FROM.equals(mCandidatePrefix) ? mFromMentions : mInMentions).put(candidate.first, candidate.second);
        String mention = mCandidatePrefix + candidate.first + " ";
        String replaced = text.substring(0, start) + mention + (end < 0 ? "" : text.substring(end + 1));
        mInput.setText(replaced);
        mInput.setSelection(start + mention.length());
        hideMentionResultView();
    }

    /**
     * Adds a filter at the end of the field: prefix and name, with the id it stands for, or the
     * prefix alone (null name) for the user to go on typing.
     */
    public void addFilter(String prefix, String name, String id) {
        String text = getInput();
        if (!text.isEmpty() && !text.endsWith(" ")) {
            text += " ";
        }
        if (name != null) {
            (FROM.equals(prefix) ? mFromMentions : mInMentions).put(name, id);
            text += prefix + name + " ";
        } else {
            text += prefix;
        }
        mInput.setText(text);
        mInput.setSelection(text.length());
    }

    /** Puts a search back in the field, with the people and conversations it had picked. */
    public void restore(String input, Map<String, String> fromMentions, Map<String, String> inMentions) {
        mFromMentions.clear();
        mInMentions.clear();
        if (fromMentions != null) {
            mFromMentions.putAll(fromMentions);
        }
        if (inMentions != null) {
            mInMentions.putAll(inMentions);
        }
        mLastSearchedText = input;
        mInput.setText(input);
        mInput.setSelection(input.length());
    }

    public void setLastSearchedText(String text) {
        mLastSearchedText = text;
    }

    public String getInput() {
        return mInput.getText().toString();
    }

    /** The word the cursor is in (or ends). */
    public String getCurrentWord() {
        String text = getInput();
        int cursor = Math.min(Math.max(mInput.getSelectionStart(), 0), text.length());
        int start = text.lastIndexOf(' ', Math.max(cursor - 1, 0)) + 1;
        return start > cursor ? "" : text.substring(start, cursor);
    }

    /** The picked people the field still names. */
    public Map<String, String> getFromMentions() {
        return named(mFromMentions, FROM);
    }

    /** The picked conversations the field still names. */
    public Map<String, String> getInMentions() {
        return named(mInMentions, IN);
    }

    private Map<String, String> named(Map<String, String> mentions, String prefix) {
        Map<String, String> named = new LinkedHashMap<>();
        for (Map.Entry<String, String> mention : mentions.entrySet()) {
            if (getInput().contains(prefix + mention.getKey())) {
                named.put(mention.getKey(), mention.getValue());
            }
        }
        return named;
    }

    public List<String> getAuthorIds() {
        return new ArrayList<>(getFromMentions().values());
    }

    public List<String> getConversationIds() {
        return new ArrayList<>(getInMentions().values());
    }

    /** The day after "before:", or null. */
    public String getBeforeMention() {
        return dateWord(BEFORE);
    }

    /** The day after "after:", or null. */
    public String getAfterMention() {
        return dateWord(AFTER);
    }

    private String dateWord(String prefix) {
        for (String word : getInput().split("\\s+")) {
            if (word.startsWith(prefix) && word.length() > prefix.length()) {
                return word.substring(prefix.length());
            }
        }
        return null;
    }

    /** Messages posted after the "after:" day, from the next day's start (ms), or null. */
    public Long getAfterDate() {
        Long day = startOfDay(getAfterMention());
        return day == null ? null : day + DAY;
    }

    /** Messages posted before the "before:" day's start (ms), or null. */
    public Long getBeforeDate() {
        return startOfDay(getBeforeMention());
    }

    private static Long startOfDay(String day) {
        if (day == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(day));
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            return null;
        }
    }

    /** The free words of the field: its text less the filters. */
    public String getQuery() {
        String text = getInput();
        for (String name : mFromMentions.keySet()) {
            text = text.replace(FROM + name, " ");
        }
        for (String name : mInMentions.keySet()) {
            text = text.replace(IN + name, " ");
        }
        List<String> words = new ArrayList<>();
        for (String word : text.trim().split("\\s+")) {
            if (!word.isEmpty() && !word.startsWith(FROM) && !word.startsWith(IN) && !word.startsWith(BEFORE)
                    && !word.startsWith(AFTER)) {
                words.add(word);
            }
        }
        return TextUtils.join(" ", words);
    }

    /** What the chat service searches for: the free words. */
    public String getQueriableString() {
        return getQuery();
    }
}
