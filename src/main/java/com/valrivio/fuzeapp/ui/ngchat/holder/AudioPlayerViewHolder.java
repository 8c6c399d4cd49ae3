package com.valrivio.fuzeapp.ui.ngchat.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.ngchat.view.PlayStopButton;

/** Base row of a playable audio file; the play/stop button is optional in the row layout. */
public class AudioPlayerViewHolder extends RecyclerView.ViewHolder {

    protected final Context mContext;
    protected final PlayStopButton playStopButton;

    public AudioPlayerViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        mContext = context;
        playStopButton = itemView.findViewById(R.id.play_stop_button);
    }
}
