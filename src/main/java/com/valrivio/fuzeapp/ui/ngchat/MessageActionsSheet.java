/*
 * Builds a bottom sheet listing a message's actions: a copy item, except for uploads, and a
 * thumbs-up item that shows as checked when the user's own entity is already in that reaction. A
 * tap runs the action, dismisses the sheet and runs onChanged so the caller can redraw. The
 * reaction and its checked state are read once, when the sheet opens, and the tap uses those
 * captured values.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.chat.message.Reaction;
import com.valrivio.fuzeapp.domain.model.chat.request.Operation;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;
import com.valrivio.fuzeapp.ui.ngchat.reactions.ReactionUtils;
import com.valrivio.fuzeapp.ui.ngchat.reactions.reaction_search.ReactionReader;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.ControlSequencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a long-pressed message in a bottom sheet: copy its text, react with a thumbs-up
 * (checked when the user already did, and then taken back).
 */
final class MessageActionsSheet {

    /**
     * This constant is the label's argument, the value matched against each reaction's unicode,
     * and the emoji given to a new reaction.
     */
    static final String THUMBS_UP = "\uD83D\uDC4D";
    /**
     * The click handler compares item types, not positions, because the copy item may be missing,
     * and then the react item sits at position 0.
     */
    private static final int ACTION_COPY = 1;
    private static final int ACTION_REACT = 2;

    private MessageActionsSheet() {
    }

    /**
     * Returns the shown dialog so the caller can keep or dismiss it; the item must carry a
     * message.
     */
    static BottomSheetDialog show(final Activity activity, final NGChatItem<?> item, final Runnable onChanged) {
        final Message message = item.getMessage();
        final Reaction thumbsUp = findThumbsUp(message);
        final List<BottomSheetAdapterItem> items = new ArrayList<>();
        if (!NGChatUtil.isKindUpload(message.getKind())) {
            items.add(new BottomSheetAdapterItem(ACTION_COPY, activity.getString(R.string.chat_copy), 0,
                    R.drawable.ic_chat_docs, 0, false));
        }
        // The last argument sets the item as checked when a thumbs-up exists and one of its
        // entities is the user's.
        items.add(new BottomSheetAdapterItem(ACTION_REACT, activity.getString(R.string.chat_react, THUMBS_UP), 0,
                R.drawable.ic_chat_more, 0, thumbsUp != null && NGChatRecyclerAdapter.hasOwnReaction(thumbsUp)));
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BottomSheetAdapter adapter = new BottomSheetAdapter(activity, items);
        adapter.setOnItemClickListener((holder, position) -> {
            if (items.get(position).type == ACTION_COPY) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Control sequences are parsed out before the text goes to the clipboard under the
                // label "message".
                clipboard.setPrimaryClip(ClipData.newPlainText("message",
                        ControlSequencesUtils.parse(String.valueOf(message.getContent()))));
                Toaster.successToast(activity.getString(R.string.chat_copied));
            } else if (thumbsUp != null && NGChatRecyclerAdapter.hasOwnReaction(thumbsUp)) {
                ReactionUtils.INSTANCE.react(activity, Operation.remove, thumbsUp, item, "menu");
            } else {
                ReactionUtils.INSTANCE.react(activity, Operation.add,
                        thumbsUp != null ? thumbsUp : new Reaction(THUMBS_UP, new ArrayList<>()), item, "menu");
            }
            // The sheet closes before onChanged runs, so the redraw happens with the sheet already
            // gone.
            dialog.dismiss();
            onChanged.run();
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
        return dialog;
    }

    /** The message's thumbs-up reaction, by emoji or by alias, or null. */
    private static Reaction findThumbsUp(Message message) {
        if (message.getReactions() == null) {
            return null;
        }
        // Returns the first reaction that matches either the emoji itself or the alias derived
        // from it, so a reaction that has only an alias is still found.
        for (Reaction reaction : message.getReactions()) {
            if (THUMBS_UP.equals(reaction.getEmojiUnicode())
                    || ReactionReader.getAliasFromUnicode(THUMBS_UP).equals(reaction.getAlias())) {
                return reaction;
            }
        }
        return null;
    }
}
