package com.valrivio.fuzeapp.ui.contacts.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.base.viewholders.BaseContactViewHolder;

/** A contact row: avatar, name and a subtitle (number or description). */
public class ContactSubtitleViewHolder extends BaseContactViewHolder {

    public final ImageView avatarView;
    public final TextView displayNameView;
    public final TextView subtitleView;
    /** The presence dot; only rows that show presence have one. */
    public final ImageView presenceView;

    public ContactSubtitleViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.contact_avatar);
        displayNameView = itemView.findViewById(R.id.contact_name);
        subtitleView = itemView.findViewById(R.id.contact_subtitle);
        presenceView = itemView.findViewById(R.id.contact_presence);
    }
}
