package com.valrivio.fuzeapp.util;

import android.text.TextUtils;
import android.view.View;

import com.valrivio.fuzeapp.ui.base.BaseContactItem;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.contacts.viewholders.ContactSubtitleViewHolder;
import com.valrivio.fuzeapp.util.image.ImageLoader;

/** Fills contact rows from list items. */
public final class ViewBinderUtil {

    private ViewBinderUtil() {
    }

    /** Name, picture and, for a contact with a number, the number as subtitle. */
    public static void bindViewHolder(ContactSubtitleViewHolder holder, BaseContactItem item, ImageLoader imageLoader) {
        holder.displayNameView.setText(item.getDisplayName());
        String number = item instanceof ContactsItem ? ((ContactsItem) item).getPhoneNumber() : null;
        holder.subtitleView.setText(number);
        holder.subtitleView.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        imageLoader.loadImageViewAvatar(holder.avatarView, item.getPicture(), item.getDisplayName(), null, false);
    }
}
