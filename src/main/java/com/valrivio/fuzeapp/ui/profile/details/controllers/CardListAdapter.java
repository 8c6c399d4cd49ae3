/*
 * Base list adapter for card rows: subclasses supply a view holder and a bind step, and the
 * adapter inflates the layout given at construction, caches the holder in the view's tag, and
 * reuses it when a row view is recycled. It also acts as an item click listener that passes the
 * clicked item to an overridable hook.
 */
package com.valrivio.fuzeapp.ui.profile.details.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class CardListAdapter<VH, T> extends ArrayAdapter<T> implements AdapterView.OnItemClickListener {

    private final int layoutResId;

    public CardListAdapter(Context context, int res, List<T> list) {
        super(context, res, list);
        layoutResId = res;
    }

    protected abstract VH createViewHolder(View view);
    protected abstract void bindData(VH holder, T data);

    /**
     * A new row gets its holder stored as the view tag; a recycled row reads it back, so each view
     * must always have been inflated by this adapter.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        VH holder;

        if( view == null ){
            view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (VH) view.getTag();
        }

        bindData(holder, getItem(position));
        return view;
    }

    /**
     * Does nothing by default; subclasses override it to react to the item clicked in onItemClick.
     */
    protected void handleClick(T item) {}

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        T item = getItem(position);
        handleClick(item);
    }

    /**
     * Replaces the entire contents in place, so passing an empty list leaves the adapter with no
     * rows.
     */
    public final void setData( List<T> data ){
        clear();
        addAll(data);
        notifyDataSetChanged();
    }

}
