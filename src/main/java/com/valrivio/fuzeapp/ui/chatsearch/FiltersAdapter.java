package com.valrivio.fuzeapp.ui.chatsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.ngchat.mentions.SearchMentionsController;

/**
 * The filters a search can take: from the person and in the group chatted with last (or anyone,
 * anywhere when there is none), before and after a day. A tap adds the filter to the search.
 */
public class FiltersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        /** Add the filter: prefix and name, with the id it stands for, or a null name to type one. */
        void onFilterClicked(String prefix, String name, String id);
    }

    private static final String[] PREFIXES = {SearchMentionsController.FROM, SearchMentionsController.IN,
            SearchMentionsController.BEFORE, SearchMentionsController.AFTER};

    private final Context mContext;
    private final Listener mListener;
    private final ContactsItem[] mRecent;

    public FiltersAdapter(Context context, Listener listener, ContactsItem recentContact, ContactsItem recentGroup) {
        mContext = context;
        mListener = listener;
        mRecent = new ContactsItem[] {recentContact, recentGroup, null, null};
    }

    @Override
    public int getItemCount() {
        return PREFIXES.length;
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
        final String prefix = PREFIXES[position];
        final ContactsItem recent = mRecent[position];
        final String name = recent != null ? recent.getDisplayName() : null;
        final String id = recent == null ? null : position == 0 ? recent.getNGAccount() : recent.getConversationId();
        String hint = mContext.getString(position < 2 ? R.string.chat_search_name_hint : R.string.chat_search_date_hint);
        ((TextView) holder.itemView).setText(prefix + (name != null ? name : hint));
        holder.itemView.setOnClickListener(v -> mListener.onFilterClicked(prefix, name, id));
    }
}
