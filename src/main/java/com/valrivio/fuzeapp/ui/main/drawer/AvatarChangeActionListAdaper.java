/*
 * Lists two fixed actions in a RecyclerView, each row a single-line text item inflated with the
 * given context. Taps are forwarded to the MaterialDialog ListCallback set by setCallback,
 * together with the dialog stored alongside it.
 */
package com.valrivio.fuzeapp.ui.main.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;

/**
 * The choices of the picture picker's dialog: 0 takes a photo, 1 picks one from the gallery. A tap
 * goes to the callback with the dialog it is shown in.
 */
public class AvatarChangeActionListAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row order is fixed: position 0 shows the first string and position 1 the second, and
     * getItemCount returns this array's length, 2.
     */
    private static final int[] ACTIONS = {R.string.avatar_take_photo, R.string.avatar_choose_picture};

    private final Context mContext;
    private MaterialDialog mDialog;
    private MaterialDialog.ListCallback mCallback;

    public AvatarChangeActionListAdaper(Context context) {
        mContext = context;
    }

    public void setCallback(MaterialDialog dialog, MaterialDialog.ListCallback callback) {
        mDialog = dialog;
        mCallback = callback;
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
        TextView text = (TextView) holder.itemView;
        text.setText(ACTIONS[position]);
        text.setOnClickListener(v -> {
            if (mCallback != null) {
                // The position is read at tap time rather than captured at bind, so a recycled row
                // reports its current position. Taps do nothing until setCallback has been called.
                mCallback.onSelection(mDialog, v, holder.getBindingAdapterPosition(), text.getText());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ACTIONS.length;
    }
}
