package com.valrivio.fuzeapp.ui.main.coordinator;

import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.main.coordinator.base.CoordinatorFragment;

import java.util.Collections;
import java.util.List;

/**
 * Coordinator of a room account: the app bar without a bottom bar. None of the boards written so
 * far (recent activity, dialer) is for a room.
 */
public class RoomsCoordinatorFragment extends CoordinatorFragment {

    @Override
    protected List<BoardType> getBoards() {
        return Collections.emptyList();
    }
}
