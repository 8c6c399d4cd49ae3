/*
 * Binds a list of FuzeConversation into RecyclerView rows of two kinds, chosen per position by
 * whether the conversation has active walkie-talkie members. update replaces the whole list and
 * redraws it. Both kinds share title, summary, avatar and click. The walkie-talkie row then sets
 * its conversation id and microphone icon, while the plain row shows the last message time and the
 * unread badge. getSummary is static, so it builds the subtitle from a context and a conversation
 * alone.
 */
package com.valrivio.fuzeapp.ui.inbox;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.ui.base.viewholders.BaseContactViewHolder;
import com.valrivio.fuzeapp.ui.ngchat.helper.TextFormatter;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.walkietalkie.WalkieTalkieInteractor;
import com.valrivio.fuzeapp.ui.walkietalkie.WalkieTalkieViewHolder;
import com.valrivio.fuzeapp.util.ControlSequencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of the recent activity board: one per conversation, newest first, with its last
 * message, time and unread count. A conversation with walkie-talkie members gets the walkie-talkie
 * row, whose overflow button turns walkie-talkie off.
 */
public class InboxAdapter extends RecyclerView.Adapter<BaseContactViewHolder> {

    public interface Listener {
        void onConversationClick(FuzeConversation conversation);
    }

    /**
     * View type ids; getItemViewType and onCreateViewHolder must agree on them.
     */
    private static final int TYPE_CONVERSATION = 0;
    private static final int TYPE_WALKIE_TALKIE = 1;

    /**
     * A private copy, so later changes to the caller's list reach the adapter only through update.
     */
    private final List<FuzeConversation> mConversations = new ArrayList<>();
    private final Listener mListener;

    public InboxAdapter(Listener listener) {
        mListener = listener;
    }

    /**
     * No per-item diff is made. notifyDataSetChanged rebinds every row and, like any adapter
     * change, must be called on the main thread.
     */
    public void update(List<FuzeConversation> conversations) {
        mConversations.clear();
        mConversations.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mConversations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Decided from the live member count, so a conversation switches layouts when the count
        // crosses zero and the list is refreshed.
        return mConversations.get(position).getActiveWalkieTalkieMembers() > 0 ? TYPE_WALKIE_TALKIE : TYPE_CONVERSATION;
    }

    @NonNull
    @Override
    public BaseContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // WalkieTalkieViewHolder is a BaseContactViewHolder, so both kinds fit the adapter's
        // single holder type.
        return viewType == TYPE_WALKIE_TALKIE
                ? new WalkieTalkieViewHolder(inflater.inflate(R.layout.walkie_talkie_item, parent, false))
                : new BaseContactViewHolder(inflater.inflate(R.layout.inbox_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseContactViewHolder holder, int position) {
        final FuzeConversation conversation = mConversations.get(position);
        final View row = holder.itemView;
        final Context context = row.getContext();
        ((TextView) row.findViewById(R.id.title_textview)).setText(NGChatUtil.getConversationTitle(conversation));
        ((TextView) row.findViewById(R.id.subtitle_textview)).setText(getSummary(context, conversation));
        ((ImageView) row.findViewById(R.id.list_image).findViewById(R.id.avatar_image)).setImageResource(
                conversation.isGroup() ? R.drawable.group_avatar_1 : R.drawable.avatar_default_icon);
        // The listener captures this position's conversation; rebinding a recycled row replaces
        // it.
        row.setOnClickListener(v -> mListener.onConversationClick(conversation));
        // The walkie-talkie branch returns early, so its layout needs no time or unread views.
        if (holder instanceof WalkieTalkieViewHolder) {
            WalkieTalkieViewHolder walkieTalkieRow = (WalkieTalkieViewHolder) holder;
            walkieTalkieRow.setConversationId(conversation.getId());
            ((ImageView) row.findViewById(R.id.message_icon)).setImageResource(R.drawable.microphone_on);
            // A new interactor is made per tap and given the conversation id captured at bind
            // time.
            walkieTalkieRow.overflowButton.setOnClickListener(
                    v -> new WalkieTalkieInteractor().turnOffWalkieTalkie(context, conversation.getId()));
            return;
        }
        Message last = conversation.getConversation().getLastMessage();
        TextView time = row.findViewById(R.id.inbox_item_time);
        // Time only, in the device's 12- or 24-hour format, with getPostedAt read as milliseconds
        // since the epoch. No last message leaves it blank.
        time.setText(last == null ? "" : DateFormat.getTimeFormat(context).format(new Date(last.getPostedAt())));
        TextView unread = row.findViewById(R.id.inbox_item_unread);
        unread.setText(String.valueOf(conversation.getUnreadCount()));
        // A count of zero hides the badge instead of showing 0.
        unread.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The last message as one line: its text without markup, the audio message's length or the
     * file's name, after the author's name in a group.
     */
    static String getSummary(Context context, FuzeConversation conversation) {
        // No last message gives an empty subtitle, and the group author prefix is skipped too.
        Message last = conversation.getConversation().getLastMessage();
        if (last == null) {
            return "";
        }
        String text;
        // Audio is tested before uploads, so an audio message shows the audio label even if its
        // kind also counts as an upload.
        if (NGChatUtil.isAudioMessage(last)) {
            text = context.getString(R.string.chat_audio_message);
        } else if (NGChatUtil.isKindUpload(last.getKind())) {
            text = last.getFileNameFromUploadOrAttachment();
        } else {
            // String.valueOf turns null content into "null" before control sequences are parsed,
            // and turns the formatted CharSequence back into a String.
            CharSequence plain = new TextFormatter(context).getMessageWithNoFormatting(
                    ControlSequencesUtils.parse(String.valueOf(last.getContent())));
            text = String.valueOf(plain);
        }
        if (conversation.isGroup()) {
            // The current user's own messages get the "you" string. Others get the first word of
            // their name only, so an author with a two-word name shows as "First: text".
            String author = NGChatUtil.isNGUserEntityId(last.getAuthorId()) ? context.getString(R.string.you)
                    : NGChatUtil.getParticipantName(conversation, last.getAuthorId()).split(" ")[0];
            text = author + ": " + text;
        }
        return text;
    }
}
