package com.valrivio.fuzeapp.ui.main.coordinator;

import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.main.coordinator.base.CoordinatorFragment;

import java.util.Collections;
import java.util.List;

/**
 * Coordinator of a room account: the app bar without a bottom bar, above the meetings board.
 */
public class RoomsCoordinatorFragment extends CoordinatorFragment {

    @Override
    protected List<BoardType> getBoards() {
        return Collections.singletonList(BoardType.MEETINGS);
    }
}
