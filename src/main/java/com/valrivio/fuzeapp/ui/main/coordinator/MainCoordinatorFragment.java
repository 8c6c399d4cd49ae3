package com.valrivio.fuzeapp.ui.main.coordinator;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.domain.model.presence.type.Status;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.main.coordinator.base.CoordinatorFragmentWithBottomBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Coordinator of a user with chat: the recent activity (inbox) and meetings boards, with the
 * user's presence in the app bar.
 */
public class MainCoordinatorFragment extends CoordinatorFragmentWithBottomBar {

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
     * Switches to the recent activity board with the app bar in search mode, searching the
     * messages of one conversation.
     */
    public void showChatSearchMessagesWithInFilter(String displayName, String conversationId) {
        setBoard(BoardType.RECENT_ACTIVITY);
        getAppBarController().onSearchMode(FuzeApplication.getContext().getString(R.string.chat_search_in_conversation, displayName));
        if (getListener() != null) {
            getListener().onSearchFragmentShown();
        }
    }
}
