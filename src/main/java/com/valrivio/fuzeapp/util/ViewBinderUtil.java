/*
 * Fills a contact row's name, subtitle, avatar, colours and presence dot. The three-argument
 * bindViewHolder sets name, subtitle and avatar, and the eight-argument form calls it first, then
 * replaces the subtitle with the unformatted description and applies the item's colours. Presence
 * for the chat account is read from the FIFO cache when it holds the account, else from the
 * presence cache. The status is then written back to the FIFO cache, which later binds of the same
 * account check first.
 */
package com.valrivio.fuzeapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.util.PresenceFIFOCache;
import com.valrivio.fuzeapp.domain.model.presence.type.Status;
import com.valrivio.fuzeapp.ui.base.BaseContactItem;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.contacts.viewholders.ContactSubtitleViewHolder;
import com.valrivio.fuzeapp.ui.ngchat.helper.TextFormatter;
import com.valrivio.fuzeapp.ui.presence.NGPresenceCache;
import com.valrivio.fuzeapp.util.image.ImageLoader;

/** Fills contact rows from list items. */
public final class ViewBinderUtil {

    private ViewBinderUtil() {
    }

    /**
     * As the three-argument form, in the item's colours, with its description (unformatted) as
     * subtitle when it has one, and a dot of the presence known for its chat account.
     */
    public static void bindViewHolder(Context context, ContactSubtitleViewHolder holder, ContactsItem item, ImageLoader imageLoader,
                                      NGPresenceCache presenceCache, PresenceFIFOCache presenceFifoCache, boolean isGroup,
                                      TextFormatter textFormatter) {
        // Runs first so the lines below can override the subtitle text and visibility it has
        // already set.
        bindViewHolder(holder, item, imageLoader);
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.subtitleView.setText(textFormatter.getMessageWithNoFormatting(item.getDescription()));
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        holder.displayNameView.setTextColor(item.getDisplayNameTextColor());
        holder.subtitleView.setTextColor(item.getSubtitleTextColor());
        Status status = null;
        // Groups and items without a chat account keep a null status, which hides the dot below.
        if (!isGroup && item.getNGAccount() != null) {
            status = presenceFifoCache.containsKey(item.getNGAccount()) ? presenceFifoCache.get(item.getNGAccount())
                    : presenceCache.getStatus(item.getNGAccount());
            // Written back on every bind, whichever cache supplied the status, even when it is
            // null.
            presenceFifoCache.put(item.getNGAccount(), status);
        }
        if (holder.presenceView != null) {
            holder.presenceView.setVisibility(status == null ? View.GONE : View.VISIBLE);
            // Any status other than AVAILABLE or BUSY, when shown, gets the away drawable.
            holder.presenceView.setImageResource(status == Status.AVAILABLE ? R.drawable.available_indicator
                    : status == Status.BUSY ? R.drawable.busy_indicator : R.drawable.away_indicator);
        }
    }

    /** Name, picture and, for a contact with a description or number, that as subtitle. */
    public static void bindViewHolder(ContactSubtitleViewHolder holder, BaseContactItem item, ImageLoader imageLoader) {
        holder.displayNameView.setText(item.getDisplayName());
        // Only a ContactsItem offers a description or phone number; any other item gets a null
        // subtitle, so the view is hidden.
        String number = item instanceof ContactsItem ? StringUtils.cascadePick(((ContactsItem) item).getDescription(),
                ((ContactsItem) item).getPhoneNumber()) : null;
        holder.subtitleView.setText(number);
        holder.subtitleView.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        // Loaded as a non-group, so the picture URL is shown, or the default avatar when it is
        // empty or fails.
        imageLoader.loadImageViewAvatar(holder.avatarView, item.getPicture(), item.getDisplayName(), null, false);
    }
}
