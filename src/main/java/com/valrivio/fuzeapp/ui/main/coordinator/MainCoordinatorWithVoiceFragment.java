package com.valrivio.fuzeapp.ui.main.coordinator;

import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.main.coordinator.base.BoardPager;
import com.valrivio.fuzeapp.ui.main.dialpad.DialpadFragment;

import java.util.List;

/**
 * Coordinator of a user with calls: the chat coordinator plus the calls and dialer boards.
 */
public class MainCoordinatorWithVoiceFragment extends MainCoordinatorFragment {

    /** A number to show once the dialpad board is instantiated. */
    private String mPendingDialpadNumber;

    @Override
    protected List<BoardType> getBoards() {
        return withQueues(BoardType.RECENT_ACTIVITY, BoardType.CALL_LOGS, BoardType.DIALER, BoardType.MEETINGS);
    }

    /**
     * The dialpad board, or null while it is not instantiated.
     */
    public DialpadFragment getDialpadFragment() {
        final BoardPager mainBoard = getMainBoard();
        if (mainBoard == null || mainBoard.indexOfBoard(BoardType.DIALER) < 0) {
            return null;
        }
        final Fragment fragment = mainBoard.getFragmentAt(mainBoard.indexOfBoard(BoardType.DIALER));
        return fragment instanceof DialpadFragment ? (DialpadFragment) fragment : null;
    }

    /**
     * Opens the dialer board with the number typed in.
     */
    public void showNumberInDialpad(String number) {
        setBoard(BoardType.DIALER);
        final DialpadFragment dialpadFragment = getDialpadFragment();
        if (dialpadFragment != null) {
            dialpadFragment.setQueryString(number);
            mPendingDialpadNumber = null;
        } else {
            mPendingDialpadNumber = number;
        }
    }

    @Override
    public void onBoardInstantiated(Fragment fragment) {
        super.onBoardInstantiated(fragment);
        if (fragment instanceof DialpadFragment && mPendingDialpadNumber != null) {
            ((DialpadFragment) fragment).setQueryString(mPendingDialpadNumber);
            mPendingDialpadNumber = null;
        }
    }
}
