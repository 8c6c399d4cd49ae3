package com.valrivio.fuzeapp.ui.main.coordinator;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.domain.model.presence.type.Status;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.chatsearch.ChatSearchMessagesFragment;
import com.valrivio.fuzeapp.ui.chatsearch.SearchMessagesPresenter;
import com.valrivio.fuzeapp.ui.main.coordinator.base.CoordinatorFragmentWithBottomBar;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Coordinator of a user with chat: the recent activity (inbox) and meetings boards, with the
 * user's presence in the app bar, and the message search of a conversation over them.
 */
public class MainCoordinatorFragment extends CoordinatorFragmentWithBottomBar {

    private static final String TAG_CHAT_SEARCH = "chat.search";

    @Override
    protected List<BoardType> getBoards() {
        return withQueues(BoardType.RECENT_ACTIVITY, BoardType.MEETINGS);
    }

    /**
     * The given boards, then the contact-center board (QUEUES) where the user may manage queues.
     */
    protected static List<BoardType> withQueues(BoardType... boards) {
        final List<BoardType> all = new ArrayList<>(Arrays.asList(boards));
        if (UserCapabilities.isFuzeCCEnabled()) {
            all.add(BoardType.QUEUES);
        }
        return all;
    }

    public void changePresenceStatus(Status status) {
        getAppBarController().changePresenceStatus(status);
    }

    /**
     * Switches to the recent activity board with the app bar in search mode and the message
     * search over the board, searching the messages of one conversation. Its "search files"
     * searches the conversation's files for the words typed.
     */
    public void showChatSearchMessagesWithInFilter(String displayName, String conversationId) {
        setBoard(BoardType.RECENT_ACTIVITY);
        getAppBarController().onSearchMode(FuzeApplication.getContext().getString(R.string.chat_search_in_conversation, displayName));
        final ChatSearchMessagesFragment search = new ChatSearchMessagesFragment();
        search.setInFilter(displayName, conversationId);
        search.setupCallback(() -> new SearchMessagesPresenter(search).search(search.getQueryString(), null, null, null,
                Collections.singletonList(conversationId), 30, NGChatUtil.KIND_UPLOAD));
        getChildFragmentManager().beginTransaction().replace(R.id.chat_search_container, search, TAG_CHAT_SEARCH).commitNow();
        requireView().findViewById(R.id.chat_search_container).setVisibility(View.VISIBLE);
        if (getListener() != null) {
            getListener().onSearchFragmentShown();
        }
    }

    /** Leaving the search mode closes the message search. */
    @Override
    public void showBoardMode() {
        final Fragment search = isAdded() ? getChildFragmentManager().findFragmentByTag(TAG_CHAT_SEARCH) : null;
        if (search != null) {
            getChildFragmentManager().beginTransaction().remove(search).commitNow();
            requireView().findViewById(R.id.chat_search_container).setVisibility(View.GONE);
        }
        super.showBoardMode();
    }
}
