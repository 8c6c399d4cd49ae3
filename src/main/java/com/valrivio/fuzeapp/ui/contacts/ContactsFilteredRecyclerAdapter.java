/*
 * Wraps the given cursor in a SearchContactsCursor and shows one contact_item row per cursor row.
 * Each row's item is filled through ViewBinderUtil with a shared image loader. getItem moves the
 * cursor to a position and reads the item there, so every bind repositions the same cursor. A tap
 * goes to whichever listener is set when the tap happens.
 */
package com.valrivio.fuzeapp.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.base.rvadapters.ListAdapterListener;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.contacts.viewholders.ContactSubtitleViewHolder;
import com.valrivio.fuzeapp.ui.main.search.model.SearchContactsCursor;
import com.valrivio.fuzeapp.util.ViewBinderUtil;
import com.valrivio.fuzeapp.util.image.ImageLoader;

/**
 * The contacts of a search cursor (FuzeContract.Contacts.SEARCH_URI), one row each; a tap tells
 * the listener.
 */
public class ContactsFilteredRecyclerAdapter extends RecyclerView.Adapter<ContactSubtitleViewHolder> {

    private final ImageLoader mImageLoader;
    /**
     * Null means no rows. The wrapped cursor belongs to the caller, which closes it.
     */
    private SearchContactsCursor mCursor;
    private ListAdapterListener<ContactsItem> mListener;

    public ContactsFilteredRecyclerAdapter(Context context) {
        mImageLoader = new ImageLoader(context);
    }

    public void setListAdapterListener(ListAdapterListener<ContactsItem> listener) {
        mListener = listener;
    }

    /** Shows the rows of this cursor (null: none). The cursor is not closed here. */
    public void swap(Cursor cursor) {
        // Each swap makes a new wrapper, and notifyDataSetChanged redraws every row because old
        // and new rows are not compared.
        mCursor = cursor == null ? null : new SearchContactsCursor(cursor);
        notifyDataSetChanged();
    }

    /** The item of this row, or null outside the rows. */
    public ContactsItem getItem(int position) {
        // moveToPosition returns false for a position outside the cursor, and then null is
        // returned without peeking.
        return mCursor != null && mCursor.moveToPosition(position) ? mCursor.peek() : null;
    }

    @Override
    public int getItemCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    @NonNull
    @Override
    public ContactSubtitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactSubtitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactSubtitleViewHolder holder, int position) {
        ContactsItem item = getItem(position);
        ViewBinderUtil.bindViewHolder(holder, item, mImageLoader);
        // The listener is read when the row is tapped, so one set after binding still receives the
        // tap, and a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }
}
