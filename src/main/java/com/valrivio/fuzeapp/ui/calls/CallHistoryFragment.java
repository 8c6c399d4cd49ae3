/*
 * Loads history rows through a CursorLoader on the provider's contacts URI, copies each row into
 * an Entry and hands the list to the inner adapter, which binds one row view per entry. invalidate
 * restarts the loader, so a query string set by the hosting screen rebuilds the selection.
 * Voicemail actions each run on a new thread. Play downloads the audio into the cache and then
 * starts the player on the main thread. Listened and delete call the Citadel service first, and
 * update the provider only when that call does not throw.
 */
package com.valrivio.fuzeapp.ui.calls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.model.citadel.calllog.CallState;
import com.valrivio.fuzeapp.ui.base.fragments.SearchableFragment;
import com.valrivio.fuzeapp.ui.voicemail.mediaplayer.MediaPlayerManager;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzeapp.util.DateStringsUtil;
import com.valrivio.fuzeapp.util.ExecuteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * A list of the call and voicemail history kept by the provider, newest first, narrowed by the
 * search query (number or contact name). A call can be called back; a voicemail played, marked
 * listened and deleted (on Citadel, then in the history).
 */
public abstract class CallHistoryFragment extends SearchableFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(CallHistoryFragment.class);

    /**
     * One adapter lives as long as the fragment; each load replaces its entry list.
     */
    private final HistoryAdapter mAdapter = new HistoryAdapter();
    private TextView mEmptyView;

    /**
     * The kinds of entries listed ("call", "voicemail").
     */
    protected abstract String[] getMimes();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.call_history_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mEmptyView = view.findViewById(R.id.call_history_empty);
        // initLoader reuses an existing loader with id 0, for example after the view is recreated,
        // so the query is not run again. invalidate uses restartLoader to force a new selection.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void invalidate() {
        // Before the view exists, no loader has started. A query set in the meantime is picked up
        // later by initLoader.
        if (getView() != null) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        List<String> selectionArgs = new ArrayList<>();
        // deleted_status = 0 hides voicemails that were flagged as deleted by change.
        StringBuilder selection = new StringBuilder("deleted_status = 0 AND history_mime IN (");
        for (String mime : getMimes()) {
            // Adds one placeholder per mime. For {"call", "voicemail"} this builds IN (?, ?) with
            // the arguments call and voicemail.
            selection.append(selectionArgs.isEmpty() ? "?" : ", ?");
            selectionArgs.add(mime);
        }
        selection.append(')');
        // The query matches as a substring of the number or the display name. For example, the
        // query 555 becomes %555% for both LIKE placeholders.
        if (!TextUtils.isEmpty(mQueryString)) {
            selection.append(" AND (history_info1 LIKE ? OR contact_displayname LIKE ?)");
            selectionArgs.add("%" + mQueryString + "%");
            selectionArgs.add("%" + mQueryString + "%");
        }
        // The provider wraps the selection in parentheses: one row per entry, not per matching
        // contact.
        selection.append(") GROUP BY (_id");
        // A null projection returns every column, and Entry reads the ones it needs by name.
        return new CursorLoader(requireContext(), FuzeContract.History.CONTENT_CONTACTS_URI, null,
                selection.toString(), selectionArgs.toArray(new String[0]), "history_timestamp DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        List<Entry> entries = new ArrayList<>();
        if (cursor != null) {
            // Rewinding to -1 makes the loop start at the first row even if an earlier reader
            // moved the cursor.
            cursor.moveToPosition(-1);
        }
        while (cursor != null && cursor.moveToNext()) {
            entries.add(new Entry(cursor));
        }
        mAdapter.setEntries(entries);
        // The empty label shows only when the load returns no rows.
        mEmptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Entries hold copied values, not the cursor, so this only clears the list shown while the
        // loader is reset.
        mAdapter.setEntries(new ArrayList<>());
    }

    /**
     * Downloads the voicemail's audio and plays it on the speaker.
     */
    private void play(Entry entry) {
        // The application context is captured so the thread does not keep the fragment alive.
        // requireContext throws if the fragment is detached when the button is tapped.
        final Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            // The file name depends only on the id, so playing the same voicemail again overwrites
            // the earlier download.
            File file = new File(context.getCacheDir(), "voicemail-" + entry.id);
            // try-with-resources closes the body and both streams whether the copy succeeds or
            // fails. A non-numeric id throws NumberFormatException here, which is caught and
            // logged.
            try (ResponseBody body = NetworkManager.getInstance().getCitadelService().downloadVoicemail(Long.parseLong(entry.id));
                 InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in chunks of 8192 bytes and stops when read returns -1 at the end of the
                // stream.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                // After any failure the thread ends without starting the player.
                logger.error(logTag, "Voicemail " + entry.id + " not downloaded", e);
                return;
            }
            // Player work is handed to the main thread. The callback starts playback only when it
            // receives a non-null player.
            ExecuteUtils.execInMainThread(() -> MediaPlayerManager.getInstance().startPlayer(context, file, false, true, player -> {
                if (player != null) {
                    player.start();
                }
            }));
        }).start();
    }

    /**
     * Marks the voicemail listened (or deletes it) on Citadel, then in the history.
     */
    private void change(Entry entry, boolean delete) {
        final Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            long id = Long.parseLong(entry.id);
            ContentValues values = new ContentValues();
            // The provider is changed only after the service call returns normally, so a failed
            // request leaves the row as it was.
            try {
                if (delete) {
                    NetworkManager.getInstance().getCitadelService().deleteVoicemail(id);
                    // Deleted voicemails stay in the provider, flagged, and the loader's
                    // deleted_status = 0 filter keeps them out of the list.
                    values.put("deleted_status", 1);
                } else {
                    NetworkManager.getInstance().getCitadelService().markVoicemailListened(id);
                    // Setting "0" replaces the "1" that Entry reads as unread, which hides the
                    // unread marker and the listened button on the next load.
                    values.put("history_info13", "0");
                }
            } catch (Exception e) {
                logger.error(logTag, "Voicemail " + id + " not changed", e);
                return;
            }
            // Matches by history_id, the same value Entry stores as id.
            context.getContentResolver().update(FuzeContract.History.CONTENT_URI, values, "history_id = ?", new String[] {entry.id});
        }).start();
    }

    /** One history entry as the list shows it. */
    private static final class Entry {
        final String id;
        final boolean voicemail;
        final String number;
        final String name;
        final String state;
        final int duration;
        final boolean unread;
        final long timestamp;

        Entry(Cursor cursor) {
            // Columns are looked up by name, so a missing column throws IllegalArgumentException.
            id = cursor.getString(cursor.getColumnIndexOrThrow("history_id"));
            // Any mime other than "voicemail" is treated as a call.
            voicemail = "voicemail".equals(cursor.getString(cursor.getColumnIndexOrThrow("history_mime")));
            number = cursor.getString(cursor.getColumnIndexOrThrow("history_info1"));
            name = cursor.getString(cursor.getColumnIndexOrThrow("contact_displayname"));
            state = cursor.getString(cursor.getColumnIndexOrThrow("history_info5"));
            duration = cursor.getInt(cursor.getColumnIndexOrThrow("history_info7"));
            // Only the exact string "1" counts as unread; null or any other value reads as
            // listened.
            unread = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow("history_info13")));
            timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("history_timestamp"));
        }
    }

    /**
     * A non-static inner class, so rows can call the fragment's getString, play and change.
     */
    private final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Entry> mEntries = new ArrayList<>();

        void setEntries(List<Entry> entries) {
            // The list is replaced, not copied, and every visible row is rebound.
            mEntries = entries;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous holder is enough because onBindViewHolder looks up the views on every
            // bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.call_history_row, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Entry entry = mEntries.get(position);
            final View row = holder.itemView;
            ((TextView) row.findViewById(R.id.call_history_name)).setText(TextUtils.isEmpty(entry.name) ? entry.number : entry.name);
            // Voicemail takes priority over the call state. Among calls, any state other than
            // missed or incoming, including null, is labeled outgoing.
            String kind = getString(entry.voicemail ? R.string.voicemail_title
                    : CallState.missed.name().equals(entry.state) ? R.string.fuze_recents_call_status_missed_call
                    : CallState.incoming.name().equals(entry.state) ? R.string.fuze_recents_call_status_incoming_call
                    : R.string.call_history_outgoing);
            ((TextView) row.findViewById(R.id.call_history_detail)).setText(getString(R.string.call_history_detail, kind,
                    DateStringsUtil.secondsToString(entry.duration),
                    DateUtils.formatDateTime(getContext(), entry.timestamp, DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH)));
            row.findViewById(R.id.call_history_unread).setVisibility(entry.unread ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.call_history_call).setOnClickListener(v -> CallUtil.call(entry.number, "calllog"));
            View play = row.findViewById(R.id.call_history_play);
            View listened = row.findViewById(R.id.call_history_listened);
            View delete = row.findViewById(R.id.call_history_delete);
            // Visibility and listeners are set for every entry, calls included, because a recycled
            // row view keeps whatever the previous entry set.
            play.setVisibility(entry.voicemail ? View.VISIBLE : View.GONE);
            // The listened button shows only for voicemails that are still unread.
            listened.setVisibility(entry.voicemail && entry.unread ? View.VISIBLE : View.GONE);
            delete.setVisibility(entry.voicemail ? View.VISIBLE : View.GONE);
            play.setOnClickListener(v -> play(entry));
            listened.setOnClickListener(v -> change(entry, false));
            delete.setOnClickListener(v -> change(entry, true));
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }
    }
}
