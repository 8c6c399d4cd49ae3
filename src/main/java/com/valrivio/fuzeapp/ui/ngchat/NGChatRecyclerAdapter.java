/*
 * Holds a list of chat items and binds each one into an audio row or a shared message row used for
 * text and files. Each bind fills in the author, time and own-message background, then the content
 * for its kind, then a nested reaction list and a long-press handler that opens
 * MessageActionsSheet. Taps on reactions and actions in the sheet go through ReactionUtils, then
 * rebind every row with notifyDataSetChanged. clear and addAll change the list without notifying,
 * so callers follow them with ngChatNotifyDataSetChanged; setMessages does that itself.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.chat.message.Upload;
import com.valrivio.fuzeapp.ui.chatsearch.FileDetailsActivity;
import com.valrivio.fuzeapp.util.FuzeGsonUtil;
import com.valrivio.fuzeapp.data.util.ChatDownloadManager;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.chat.message.Reaction;
import com.valrivio.fuzeapp.domain.model.chat.request.Operation;
import com.valrivio.fuzeapp.ui.ngchat.helper.TextFormatter;
import com.valrivio.fuzeapp.ui.ngchat.holder.AudioMessageViewHolder;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;
import com.valrivio.fuzeapp.ui.ngchat.reactions.ReactionInterface;
import com.valrivio.fuzeapp.ui.ngchat.reactions.ReactionUtils;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.ngchat.util.NGFileUtils;
import com.valrivio.fuzeapp.util.ControlSequencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The messages of a conversation, oldest first: text rows, file rows and audio rows (played after
 * downloading, then marked listened), each with its reactions; a tap on a reaction adds or removes
 * the user's own, a long press opens the message's actions.
 */
public class NGChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Within this class only onOptionsShown is called, once on each long press before the sheet
     * opens.
     */
    public interface NGAdapterListener {
        void onUnreadMessages(int unreadCount);

        void onOptionsShown();
    }

    /**
     * Only audio messages get their own holder type; text rows and file rows share the message
     * layout.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_AUDIO = 1;

    /**
     * Protected so that subclasses, and CustomStickyDecorator in the same package, can reach the
     * activity for resources and formatting.
     */
    protected final Activity mActivity;
    private final NGAdapterListener mListener;
    private final List<NGChatItem> mItems = new ArrayList<>();
    private final TextFormatter mTextFormatter;

    public NGChatRecyclerAdapter(Activity activity, NGAdapterListener listener) {
        mActivity = activity;
        mListener = listener;
        mTextFormatter = new TextFormatter(activity);
    }

    public void clear() {
        mItems.clear();
    }

    public void addAll(List<NGChatItem> items) {
        mItems.addAll(items);
    }

    public void ngChatNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Shows the messages, oldest first.
     */
    public void setMessages(List<Message> messages) {
        // Replaces the whole list, wrapping each message in an item of type "message", and
        // notifies once at the end.
        clear();
        for (Message message : messages) {
            NGChatItem<Message> item = new NGChatItem<>();
            item.setType("message");
            item.setMessage(message);
            mItems.add(item);
        }
        ngChatNotifyDataSetChanged();
    }

    public NGChatItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the item id's text, with a null id hashed as "null", so two
        // different ids can map to the same value.
        return String.valueOf(mItems.get(position).getId()).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return NGChatUtil.isAudioMessage(mItems.get(position).getMessage()) ? TYPE_AUDIO : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AUDIO) {
            return new AudioMessageViewHolder(inflater.inflate(R.layout.chat_audio_item, parent, false), mActivity);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chat_message_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NGChatItem<?> item = mItems.get(position);
        final Message message = item.getMessage();
        final View row = holder.itemView;
        // Whether the author id is the user's own entity decides the "you" label, the highlight
        // and whether the play button is shown as unheard.
        final boolean own = NGChatUtil.isNGUserEntityId(message.getAuthorId());
        ((TextView) row.findViewById(R.id.chat_message_author)).setText(own ? mActivity.getString(R.string.you) : message.getAuthorName());
        ((TextView) row.findViewById(R.id.chat_message_time)).setText(DateFormat.getTimeFormat(mActivity).format(new Date(message.getPostedAt())));
        // The background is set for every row because recycled views keep the colour of the row
        // they showed before.
        row.setBackgroundResource(own ? R.color.chat_own_message_bg : android.R.color.transparent);
        TextView text = row.findViewById(R.id.chat_message_text);
        if (holder instanceof AudioMessageViewHolder) {
            final AudioMessageViewHolder audioRow = (AudioMessageViewHolder) holder;
            // formatElapsedTime reads the first upload's duration as seconds, so 75 is shown as
            // 01:15 after the label.
            text.setText(mActivity.getString(R.string.chat_audio_message) + " "
                    + android.text.format.DateUtils.formatElapsedTime(message.getUpload().get(0).getDuration()));
            // Activated marks audio from someone else that has not been listened to yet.
            row.findViewById(R.id.play_stop_button).setActivated(!message.isListened() && !own);
            row.findViewById(R.id.play_stop_button).setOnClickListener(v -> play(audioRow, item));
        } else if (NGChatUtil.isKindUpload(message.getKind())) {
            text.setText(message.getFileNameFromUploadOrAttachment());
            // File rows get a document icon and open on tap; the text branch below removes both,
            // because a recycled view may still have them.
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_chat_docs, 0, 0, 0);
            row.setOnClickListener(v -> openFile(item));
        } else {
            // Control sequences are parsed first, then the formatter strips formatting for
            // display.
            text.setText(mTextFormatter.getMessageWithNoFormatting(ControlSequencesUtils.parse(String.valueOf(message.getContent()))));
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            row.setOnClickListener(null);
        }
        bindReactions(row.findViewById(R.id.chat_message_reactions), item);
        row.setOnLongClickListener(v -> {
            mListener.onOptionsShown();
            // Passes a rebind of the whole list as onChanged, so a reaction changed from the sheet
            // shows up in every row.
            MessageActionsSheet.show(mActivity, item, this::notifyDataSetChanged);
            return true;
        });
    }

    private void bindReactions(RecyclerView row, final NGChatItem<?> item) {
        final List<Reaction> reactions = item.<Message>getMessage().getReactions();
        // When there are no reactions, the nested list is hidden and keeps whatever adapter it had
        // before.
        row.setVisibility(reactions == null || reactions.isEmpty() ? View.GONE : View.VISIBLE);
        if (reactions == null || reactions.isEmpty()) {
            return;
        }
        // A new adapter is built on each bind, holding this item's own reactions list and this
        // item.
        row.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_reaction_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final ReactionInterface reaction = reactions.get(position);
                // Shows the alias between colons when a reaction has no unicode emoji.
                String emoji = reaction.getEmojiUnicode() != null ? reaction.getEmojiUnicode() : ":" + reaction.getAlias() + ":";
                ((TextView) holder.itemView).setText(emoji + " " + reaction.getCount());
                holder.itemView.setOnClickListener(v -> {
                    // The tap toggles the reaction: it is removed when the user is already among
                    // its entities and added otherwise.
                    ReactionUtils.INSTANCE.react(mActivity, hasOwnReaction(reaction) ? Operation.remove : Operation.add,
                            reaction, item, "message");
                    // Rebinds the outer list so that counts and checked states are read again.
                    NGChatRecyclerAdapter.this.notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return reactions.size();
            }
        });
    }

    /**
     * A picture opens in the picture viewer, another file in its details.
     */
    private void openFile(NGChatItem<?> item) {
        Message message = item.getMessage();
        // Only the first upload is used, so the message needs at least one.
        Upload upload = message.getUpload().get(0);
        // The whole message is serialized to JSON and handed to whichever screen opens.
        String json = FuzeGsonUtil.getInstance().toJson(message);
        if (NGFileUtils.isImage(upload)) {
            mActivity.startActivity(new Intent(mActivity, ChatPictureViewActivity.class)
                    .putExtra(ChatPictureViewActivity.MESSAGE, json));
        } else {
            FileDetailsActivity.open(mActivity, item.getConversationId(), message.getId(), message.getAuthorName(), -1,
                    null, message.getAuthorId(), null, message.getPostedAt(), upload, null, json);
        }
    }

    /**
     * True when any entity of the reaction is the user's; MessageActionsSheet uses it too for its
     * checked state and its toggle.
     */
    static boolean hasOwnReaction(ReactionInterface reaction) {
        for (com.valrivio.fuzeapp.domain.model.chat.message.Entity entity : reaction.getEntities()) {
            if (NGChatUtil.isNGUserEntityId(entity.getEntityId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the audio message, downloading it first when it is not on the device yet, and marks
     * it listened.
     */
    private void play(final AudioMessageViewHolder holder, final NGChatItem<?> item) {
        final Message message = item.getMessage();
        // The expected local path is built from the conversation id, the message id and the file
        // name, and whether that file exists decides if a download is needed.
        final File file = NGFileUtils.getFile(item.getConversationId(), message.getId(), message.getFileNameFromUploadOrAttachment());
        if (file.exists()) {
            // The message is marked listened before playback starts, both here and after a
            // download.
            holder.markMessageAsListened(item);
            holder.playAudio(file, item);
            return;
        }
        // Only onSuccess acts, playing the file at the same path that was checked above; progress
        // and failure reports do nothing here.
        new ChatDownloadManager(new ChatDownloadManager.ChatDownloadManagerCallback() {
            @Override
            public void onSuccess() {
                holder.markMessageAsListened(item);
                holder.playAudio(file, item);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure() {
            }
        }).download(message.getIdFromUploadOrAttachment(), message.getId(), message.getFileNameFromUploadOrAttachment(), item.getConversationId());
    }
}
