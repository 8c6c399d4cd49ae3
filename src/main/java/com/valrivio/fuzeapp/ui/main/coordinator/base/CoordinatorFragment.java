package com.valrivio.fuzeapp.ui.main.coordinator.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.base.activities.SearchableContainerActivity;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.inbox.InboxFragment;
import com.valrivio.fuzeapp.ui.main.coordinator.appbar.AppBarController;
import com.valrivio.fuzeapp.ui.main.dialpad.DialpadFragment;
import com.valrivio.fuzeapp.ui.main.search.SearchableMainCallLogFragment;
import com.valrivio.fuzeapp.ui.main.search.SearchableMeetingsFragment;
import com.valrivio.fuzeapp.ui.queues.QueuesHomeFragment;
import com.valrivio.fuzeapp.ui.voicemail.VoicemailFragment;

import java.util.List;

/**
 * Shows the boards of the main screen: a toolbar driven by an {@link AppBarController} above the
 * main board, a pager with one fragment per board. Subclasses choose the boards.
 */
public abstract class CoordinatorFragment extends Fragment implements BoardPager.Host, AppBarController.OnAppBarItemClickListener {

    /**
     * Implemented by the hosting activity.
     */
    public interface CoordinatorFragmentListener {
        void onHomeClicked();

        void onBoardShown(BoardType boardType);

        void onMessageFragmentShown();

        void onSearchFragmentShown();

        void onFragmentInstantiated(Fragment fragment);
    }

    /**
     * Implemented by the hosting activity: the container the coordinator lives in.
     */
    public interface CoordinatorFragmentParent {
        int getCoordinatorContainerViewId();
    }

    private static final String STATE_CURRENT_BOARD = "coordinator.current.board";

    private final AppBarController mAppBarController = new AppBarController();
    private CoordinatorFragmentListener mListener;
    private BoardPager mMainBoard;
    private BoardType mCurrentBoard;

    /**
     * The boards of this coordinator, in page order; the first one is shown at start.
     */
    protected abstract List<BoardType> getBoards();

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.coordinator_fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CoordinatorFragmentListener) {
            mListener = (CoordinatorFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CURRENT_BOARD) != null) {
            mCurrentBoard = BoardType.valueOf(savedInstanceState.getString(STATE_CURRENT_BOARD));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Toolbar toolbar = view.findViewById(R.id.coordinator_toolbar);
        mAppBarController.attach(toolbar);
        mAppBarController.setOnAppBarItemClickListener(this);

        final List<BoardType> boards = getBoards();
        mMainBoard = view.findViewById(R.id.board_pager);
        mMainBoard.setBoards(getChildFragmentManager(), boards, this);
        if ((mCurrentBoard == null || !boards.contains(mCurrentBoard)) && !boards.isEmpty()) {
            mCurrentBoard = boards.get(0);
        }
        if (mCurrentBoard != null) {
            showBoard(mCurrentBoard);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentBoard != null) {
            outState.putString(STATE_CURRENT_BOARD, mCurrentBoard.name());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAppBarController.detach();
        mMainBoard = null;
    }

    /**
     * Shows the board's page and title. Returns false when this coordinator has no such board.
     */
    protected boolean showBoard(BoardType boardType) {
        if (mMainBoard == null || mMainBoard.indexOfBoard(boardType) < 0) {
            return false;
        }
        mMainBoard.setCurrentItem(mMainBoard.indexOfBoard(boardType), false);
        mCurrentBoard = boardType;
        showBoardMode();
        return true;
    }

    @Override
    public Fragment createBoard(BoardType boardType) {
        switch (boardType) {
            case RECENT_ACTIVITY:
                return new InboxFragment();
            case DIALER:
                return new DialpadFragment();
            case CALL_LOGS:
                return new SearchableMainCallLogFragment();
            case VOICEMAIL:
                return new VoicemailFragment();
            case MEETINGS:
                return new SearchableMeetingsFragment();
            case QUEUES:
                return new QueuesHomeFragment();
            default:
                throw new IllegalArgumentException("No board fragment for " + boardType);
        }
    }

    @Override
    public void onBoardInstantiated(Fragment fragment) {
        if (mListener != null) {
            mListener.onFragmentInstantiated(fragment);
        }
    }

    @Override
    public void onHomeClicked() {
        if (mListener != null) {
            mListener.onHomeClicked();
        }
    }

    /** The back arrow while searching leaves the search, as back does. */
    @Override
    public void onExitSearchClick() {
        showBoardMode();
    }

    /**
     * The app bar's search: the search container with the board shown, or the main search from
     * the recent activity board.
     */
    @Override
    public void onSearchClick() {
        if (mCurrentBoard == null) {
            return;
        }
        switch (mCurrentBoard) {
            case RECENT_ACTIVITY:
                SearchableContainerActivity.startWithMainSearch(requireContext());
                break;
            case CALL_LOGS:
                SearchableContainerActivity.startWithCallLogs(requireContext());
                break;
            case VOICEMAIL:
                SearchableContainerActivity.startWithVoicemail(requireContext());
                break;
            case MEETINGS:
                SearchableContainerActivity.startWithMeetings(requireContext());
                break;
            case QUEUES:
                SearchableContainerActivity.startWithQueues(requireContext());
                break;
            default:
                break;
        }
    }

    /**
     * Back leaves the search mode first, then pops a fragment the coordinator stacked; false
     * when there was nothing to go back from.
     */
    public boolean handleBackPressed() {
        if (!mAppBarController.isBoardEnabled()) {
            showBoardMode();
            return true;
        }
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Puts the app bar back to the current board's title and tells the activity the board shows.
     */
    public void showBoardMode() {
        if (mCurrentBoard == null) {
            return;
        }
        mAppBarController.onBoardMode(mCurrentBoard);
        if (mListener != null) {
            mListener.onBoardShown(mCurrentBoard);
        }
    }

    protected CoordinatorFragmentListener getListener() {
        return mListener;
    }

    public AppBarController getAppBarController() {
        return mAppBarController;
    }

    public BoardType getCurrentBoard() {
        return mCurrentBoard;
    }

    /**
     * The pager of boards, or null while the coordinator has no view.
     */
    public BoardPager getMainBoard() {
        return mMainBoard;
    }
}
