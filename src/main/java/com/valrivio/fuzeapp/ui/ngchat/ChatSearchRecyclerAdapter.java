package com.valrivio.fuzeapp.ui.ngchat;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.ui.chatsearch.SearchMessagesPresenter;
import com.valrivio.fuzeapp.ui.ngchat.holder.NGPresenceStatusViewHolder;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.ngchat.view.PlayerView;
import com.valrivio.fuzeapp.util.image.ImageLoader;

import java.util.Locale;

/**
 * Messages found by a search, as the chat rows show them, with the words searched in bold; each
 * group of results has a header (see {@link CustomStickyDecorator}).
 */
public class ChatSearchRecyclerAdapter extends NGChatRecyclerAdapter {

    private FuzeConversation mConversation;
    private String mQueryString = "";

    public ChatSearchRecyclerAdapter(Activity activity, SearchMessagesPresenter presenter, RecyclerView recyclerView,
            NGAdapterListener listener, PlayerView.ProximitySensorListener proximitySensorListener,
            ImageLoader imageLoader) {
        super(activity, listener);
    }

    /** The conversation the results are in, or null for results from any conversation. */
    public void loadBinders(FuzeConversation conversation) {
        mConversation = conversation;
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString == null ? "" : queryString;
    }

    /** Binds the row that shows the other participant's presence. */
    public void onBindPresenceStatus(NGPresenceStatusViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView text = holder.itemView.findViewById(R.id.chat_message_text);
        Spannable bold = new SpannableString(text.getText());
        String lower = bold.toString().toLowerCase(Locale.getDefault());
        for (String word : mQueryString.toLowerCase(Locale.getDefault()).split("\\s+")) {
            for (int at = word.isEmpty() ? -1 : lower.indexOf(word); at >= 0; at = lower.indexOf(word, at + word.length())) {
                bold.setSpan(new StyleSpan(Typeface.BOLD), at, at + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        text.setText(bold);
    }

    /**
     * The header of the result's group: the day it was posted, after its conversation's title when
     * the results come from any conversation.
     */
    public String getHeaderText(int position) {
        Message message = getItem(position).getMessage();
        String day = DateUtils.formatDateTime(mActivity, message.getPostedAt(), DateUtils.FORMAT_SHOW_DATE);
        if (mConversation != null) {
            return day;
        }
        FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager()
                .getConversationById(message.getConversationId());
        return (conversation != null ? NGChatUtil.getConversationTitle(conversation) + " · " : "") + day;
    }
}
