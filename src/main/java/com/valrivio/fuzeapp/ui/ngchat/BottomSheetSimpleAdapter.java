/*
 * Shows a list of Integer/String pairs as plain text rows in a RecyclerView and reports clicks by
 * holder and position. Only each pair's string is displayed. The Integer stays in the caller's
 * list, where a click handler can look it up by position. Colors given to setTextColor and
 * setBackgroundColor are applied only when a row is inflated, so they affect every row only if set
 * before the list first creates its holders.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.util.ResourceUtils;

import java.util.List;

public class BottomSheetSimpleAdapter extends RecyclerView.Adapter<BottomSheetSimpleAdapter.ItemHolder> {
    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Looked up with findViewById in the constructor rather than bound by annotation.
         */
        FuzeTextView messageText;


        private BottomSheetSimpleAdapter adapter;

        public ItemHolder(View itemView, BottomSheetSimpleAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            messageText = itemView.findViewById(R.id.message_action_text);
            LinearLayout rootLayout = itemView.findViewById(R.id.root_layout);
        }

        public void bind(String text) {
            messageText.setText(text);
        }

        @Override
        public void onClick(View v) {
            final OnItemClickListener listener = adapter.getOnItemClickListener();
            if (listener != null) {
                // This may be RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    private Context context;
    private List<Pair<Integer, String>> items;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts as transparent, which means the layout's own text color is kept; any other value from
     * setTextColor is applied to rows inflated afterwards.
     */
    private int actionTextColor;
    /**
     * Starts as bottom_sheet_generic_bg, which leaves the layout's background alone; any other
     * value is painted onto root_layout of each new row.
     */
    private int rowBackgroundColor;

    public BottomSheetSimpleAdapter(Context context, List<Pair<Integer, String>> items) {
        this.items = items;
        this.actionTextColor = ResourceUtils.getColor(context, R.color.transparent);
        this.rowBackgroundColor = ResourceUtils.getColor(context, R.color.bottom_sheet_generic_bg);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Pair<Integer, String> item = items.get(position);
        holder.bind(item.second);
    }

    @Override
    public BottomSheetSimpleAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_action_simple_row, parent, false);
        // A value equal to transparent cannot be told apart from "no override", so passing exactly
        // that color leaves the layout's text color in place.
        if (actionTextColor != ResourceUtils.getColor(context, R.color.transparent)) {
            FuzeTextView actionTextView = v.findViewById(R.id.message_action_text);
            actionTextView.setTextColor(actionTextColor);
        }
        if (rowBackgroundColor != ResourceUtils.getColor(context, R.color.bottom_sheet_generic_bg)) {
            LinearLayout rootView = v.findViewById(R.id.root_layout);
            rootView.setBackgroundColor(rowBackgroundColor);
        }
        ItemHolder vh = new ItemHolder(v, this);
        return vh;
    }

    /**
     * Expects a resolved color int, not a resource id, because it is passed straight to
     * setBackgroundColor.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.rowBackgroundColor = backgroundColor;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Also a resolved color int; only rows inflated after this call pick it up.
     */
    public void setTextColor(int textColor) {
        this.actionTextColor = textColor;
    }
}
