package com.valrivio.fuzeapp.ui.base.rvadapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list whose items fall into groups, each shown under a header row with the group's title.
 * Subclasses hand over the groups and make and bind the item rows.
 */
public abstract class GroupsRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int VIEW_TYPE_GROUP_HEADER = 0;
    protected static final int VIEW_TYPE_ITEM = 1;

    /** The rows in order: a group's title (a GroupTitle) followed by its items. */
    private final List<Object> mRows = new ArrayList<>();

    private static final class GroupTitle {
        final String mTitle;

        GroupTitle(String title) {
            mTitle = title;
        }
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent);

    protected abstract void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, T item);

    /** Shows the groups in their map order; a group without items is left out. */
    protected void setGroups(Map<String, List<T>> groups) {
        mRows.clear();
        for (Map.Entry<String, List<T>> group : groups.entrySet()) {
            if (!group.getValue().isEmpty()) {
                mRows.add(new GroupTitle(group.getKey()));
                mRows.addAll(group.getValue());
            }
        }
        notifyDataSetChanged();
    }

    /** The number of group and item rows. */
    protected int getRowCount() {
        return mRows.size();
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof GroupTitle ? VIEW_TYPE_GROUP_HEADER : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GROUP_HEADER) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_header_row, parent, false)) { };
        }
        return onCreateItemViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Object row = mRows.get(position);
        if (row instanceof GroupTitle) {
            ((TextView) holder.itemView).setText(((GroupTitle) row).mTitle);
        } else {
            onBindItemViewHolder(holder, (T) row);
        }
    }
}
