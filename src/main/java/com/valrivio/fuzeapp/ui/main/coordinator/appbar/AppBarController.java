package com.valrivio.fuzeapp.ui.main.coordinator.appbar;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.presence.type.Status;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.main.drawer.DrawerController;

/**
 * Drives the coordinator's toolbar: the home (drawer) button, the title of the board shown and the
 * user's presence. The toolbar is in board mode (a board title) or in search mode (a search
 * title); the coordinator asks which with {@link #isBoardEnabled()}.
 */
public class AppBarController {

    public interface OnAppBarItemClickListener {
        void onHomeClicked();

        /** The search button: a host without search ignores it. */
        default void onSearchClick() {
        }

        /** The search was left (back arrow while searching). */
        default void onExitSearchClick() {
        }
    }

    private Toolbar mToolbar;
    private OnAppBarItemClickListener mListener;
    private boolean mBoardEnabled = true;
    private BoardType mBoardType;
    private String mSearchTitle;
    private Status mPresenceStatus;
    private boolean mSearchEnabled = true;

    /**
     * Takes the toolbar of a (re)created coordinator view and shows the current state on it.
     */
    public void attach(Toolbar toolbar) {
        mToolbar = toolbar;
        mToolbar.setNavigationIcon(R.drawable.ic_menu);
        mToolbar.setNavigationContentDescription(R.string.main_drawer_open);
        mToolbar.setNavigationOnClickListener(v -> {
            if (mListener != null) {
                if (mBoardEnabled) {
                    mListener.onHomeClicked();
                } else {
                    mListener.onExitSearchClick();
                }
            }
        });
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.search)
                .setIcon(R.drawable.ic_roster_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (mListener != null) {
                mListener.onSearchClick();
            }
            return true;
        });
        updateToolbar();
    }

    /** Offers the search action where the board has a search (not the dialer). */
    public void setSearchEnabled(boolean enabled) {
        mSearchEnabled = enabled;
        updateToolbar();
    }

    public void detach() {
        mToolbar = null;
    }

    public void setOnAppBarItemClickListener(OnAppBarItemClickListener listener) {
        mListener = listener;
    }

    public void onBoardMode(BoardType boardType) {
        mBoardEnabled = true;
        mBoardType = boardType;
        mSearchTitle = null;
        updateToolbar();
    }

    public void onSearchMode(String searchTitle) {
        mBoardEnabled = false;
        mSearchTitle = searchTitle;
        updateToolbar();
    }

    public boolean isBoardEnabled() {
        return mBoardEnabled;
    }

    public void changePresenceStatus(Status status) {
        mPresenceStatus = status;
        updateToolbar();
    }

    private void updateToolbar() {
        if (mToolbar == null) {
            return;
        }
        updateNavigation(mToolbar);
        if (!mBoardEnabled) {
            mToolbar.setTitle(mSearchTitle);
        } else if (mBoardType != null) {
            mToolbar.setTitle(getBoardTitle(mBoardType));
        } else {
            mToolbar.setTitle(R.string.lkid_app_title);
        }
        final MenuItem search = mToolbar.getMenu().findItem(R.id.action_search);
        if (search != null) {
            search.setVisible(mSearchEnabled && mBoardEnabled && mBoardType != BoardType.DIALER);
        }
        if (mPresenceStatus != null) {
            mToolbar.setSubtitle(DrawerController.getPresenceLabel(mPresenceStatus));
        } else {
            mToolbar.setSubtitle(null);
        }
    }

    /** The navigation button: the drawer in board mode, back while searching. */
    protected void updateNavigation(Toolbar toolbar) {
        toolbar.setNavigationIcon(mBoardEnabled ? R.drawable.ic_menu : R.drawable.ic_arrow_back);
        toolbar.setNavigationContentDescription(mBoardEnabled ? R.string.main_drawer_open
                : R.string.abc_action_bar_up_description);
    }

    private static int getBoardTitle(BoardType boardType) {
        switch (boardType) {
            case DIALER:
                return R.string.main_tab_dialer;
            case CALL_LOGS:
                return R.string.lkid_feedback_subject_calling;
            case QUEUES:
                return R.string.lkid_contact_center;
            case VOICEMAIL:
                return R.string.voicemail_title;
            case MEETINGS:
                return R.string.lkid_meetings;
            case RECENT_ACTIVITY:
            default:
                return R.string.krecents;
        }
    }
}
