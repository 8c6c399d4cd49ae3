package com.valrivio.fuzeapp.ui.main.coordinator.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.statusreporting.helpers.UnreadMissedCallsHelper;
import com.valrivio.fuzeapp.statusreporting.helpers.UnreadVoicemailsHelper;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.CCQueuesWithAlertsUpdateEvent;
import com.valrivio.fuzeapp.data.bus.event.RefreshInboxBadgeEvent;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.main.nav.FuzeBottomNavigationController;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Coordinator with a bottom navigation bar; each tab of the bar shows one board.
 */
public abstract class CoordinatorFragmentWithBottomBar extends CoordinatorFragment implements FuzeBottomNavigationController.NavigationItemCallback {

    private FuzeBottomNavigationController mBottomBar;
    /** A board asked for before the view existed; selected once the bar is set up. */
    private BoardType mPendingBoard;
    /** Otto finds no subscriber methods of a superclass, so the badge's subscriber is its own object. */
    private final Object mBadgeListener = new Object() {
        @Subscribe
        public void onRefreshInboxBadge(RefreshInboxBadgeEvent event) {
            updateRecentBadge();
        }

        /** The contact-center tab's badge counts the queues with alerts raised. */
        @Subscribe
        public void onQueuesWithAlertsUpdate(CCQueuesWithAlertsUpdateEvent event) {
            if (mBottomBar != null) {
                mBottomBar.setBadgeCount(FuzeBottomNavigationController.Tab.FUZECC, event.getQueueCount());
            }
        }
    };
    /** Counts the missed calls and new voicemails again whenever the history changes. */
    private final ContentObserver mHistoryObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refreshCallBadges();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.coordinator_bottom_bar_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final BottomNavigationView bottomNavigationView = view.findViewById(R.id.bottom_navigation);
        mBottomBar = new FuzeBottomNavigationController(requireActivity(), bottomNavigationView);
        mBottomBar.setCallback(this);
        final BoardType board = mPendingBoard != null ? mPendingBoard : getCurrentBoard();
        mPendingBoard = null;
        if (board != null) {
            setBoard(board);
        }
        if (UserCapabilities.isCallFeatureEnabled()) {
            requireContext().getContentResolver().registerContentObserver(FuzeContract.BASE_CONTENT_URI, true, mHistoryObserver);
            refreshCallBadges();
        }
        BusProvider.getInstance().register(mBadgeListener);
        updateRecentBadge();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireContext().getContentResolver().unregisterContentObserver(mHistoryObserver);
        BusProvider.getInstance().unregister(mBadgeListener);
        mBottomBar = null;
    }

    /**
     * The calls tab's badge: the missed calls since the user last left the main screen plus the
     * unread voicemails.
     */
    private void refreshCallBadges() {
        UnreadMissedCallsHelper.getInstance().getUnreadMissedCalls(missed -> {
            if (mBottomBar != null) {
                mBottomBar.setBadgeCount(FuzeBottomNavigationController.Tab.CALLS, missed.size());
            }
        });
        UnreadVoicemailsHelper.getInstance(requireContext().getApplicationContext()).getUnreadVoicemails(voicemails -> {
            if (mBottomBar != null) {
                mBottomBar.setVoicemailBadgeCount(voicemails.size());
            }
        });
    }

    /**
     * The recent tab's badge counts the unread messages of all conversations.
     */
    private void updateRecentBadge() {
        if (mBottomBar != null && FuzeManager.getInstance().getFuzeConversationsManager() != null) {
            mBottomBar.setBadgeCount(FuzeBottomNavigationController.Tab.RECENT,
                    FuzeManager.getInstance().getFuzeConversationsManager().getUnreadCount());
        }
    }

    /**
     * The bottom bar, or null while the coordinator has no view.
     */
    public FuzeBottomNavigationController getBottomBar() {
        return mBottomBar;
    }

    /**
     * Selects the tab of the board, which shows the board.
     */
    public void setBoard(BoardType boardType) {
        if (mBottomBar == null) {
            mPendingBoard = boardType;
            return;
        }
        mBottomBar.setCurrentId(getTabItemId(boardType));
    }

    @Override
    public void onNavigationItemSelected(@NonNull FuzeBottomNavigationController.Tab tab, int index) {
        showBoard(getBoardOfTab(tab));
    }

    private static BoardType getBoardOfTab(FuzeBottomNavigationController.Tab tab) {
        switch (tab) {
            case CALLS:
                return BoardType.CALL_LOGS;
            case MEETING:
                return BoardType.MEETINGS;
            case DIALER:
                return BoardType.DIALER;
            case FUZECC:
                return BoardType.QUEUES;
            case RECENT:
            default:
                return BoardType.RECENT_ACTIVITY;
        }
    }

    private static int getTabItemId(BoardType boardType) {
        switch (boardType) {
            case DIALER:
                return R.id.navigation_dialer;
            case CALL_LOGS:
            case VOICEMAIL:
                return R.id.navigation_calls;
            case MEETINGS:
                return R.id.navigation_meetings;
            case QUEUES:
                return R.id.navigation_cc;
            case RECENT_ACTIVITY:
            default:
                return R.id.navigation_recent;
        }
    }
}
