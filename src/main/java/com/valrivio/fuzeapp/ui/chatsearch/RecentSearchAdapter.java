/*
 * Copies the recent searches from the global settings into its own list and shows them under a
 * leading "clear recent" row. Tapping a search hands that search model to the listener. Tapping
 * the clear row erases the stored searches, reloads the list and then tells the listener. The
 * constructor calls update, so the list is filled before the first layout.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.ui.ngchat.mentions.ChatSearchRecentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chat searches, newest first, under a row that clears them; a tap runs one again.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onRecentSearchClicked(ChatSearchRecentModel search);

        /** The recent searches were cleared. */
        void onRecentSearchClearClicked();
    }

    private final Context mContext;
    private final Listener mListener;
    /**
     * Position p greater than zero shows mSearches.get(p - 1), and position 0 is always the clear
     * row.
     */
    private final List<ChatSearchRecentModel> mSearches = new ArrayList<>();

    public RecentSearchAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        update();
    }

    /** Reads the recent searches again. */
    public void update() {
        mSearches.clear();
        // A null stored list is treated as no searches.
        List<ChatSearchRecentModel> stored = SettingManager.getInstance().getGlobalSettings().getRecentSearches();
        if (stored != null) {
            mSearches.addAll(stored);
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mSearches.isEmpty();
    }

    @Override
    public int getItemCount() {
        // With no searches the clear row is hidden too; for example, 3 searches give 4 rows and 0
        // searches give 0 rows.
        return isEmpty() ? 0 : mSearches.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        if (position == 0) {
            row.setText(R.string.chat_search_clear_recent);
            // The list is reloaded before the listener is called, so the listener sees isEmpty as
            // true at that point.
            row.setOnClickListener(v -> {
                SettingManager.getInstance().getGlobalSettings().clearRecentSearches();
                update();
                mListener.onRecentSearchClearClicked();
            });
            return;
        }
        final ChatSearchRecentModel search = mSearches.get(position - 1);
        row.setText(search.getInput());
        // The model is captured at bind time, so a tap reports the search that row showed.
        row.setOnClickListener(v -> mListener.onRecentSearchClicked(search));
    }
}
