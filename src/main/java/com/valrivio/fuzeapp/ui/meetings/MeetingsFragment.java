/*
 * Base fragment for the meetings list. It owns the list adapter, fills the empty header with a
 * loading or connect-a-calendar state, and keeps the list fresh while the fragment is in view.
 * onResume reloads the list and starts a loop on the main thread that repeats every 30 seconds;
 * onPause and hiding stop the loop. On each tick the loop asks the meetings manager for a new
 * fetch when meetings are not tied to a calendar, or when the last fetch is more than an hour old.
 * Every tick refreshes the adapter. The fragment is registered on the event bus from onCreate
 * until onDestroy.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.domain.type.capability.ServiceType;
import com.valrivio.fuzeapp.ui.base.FuzeItemDecorator;
import com.valrivio.fuzeapp.ui.base.fragments.SearchableFragment;
import com.valrivio.fuzeapp.ui.base.rvadapters.GroupsRecyclerViewAdapter;
import com.valrivio.fuzeapp.ui.meetings.adapters.MeetingListAdapter;
import com.valrivio.fuzeapp.ui.meetings.adapters.viewholders.MeetingListEmptyHeaderViewHolder;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.settings.dualpane.DualPaneSettingsActivity;
import com.valrivio.fuzeapp.ui.walkietalkie.WalkieTalkieInteractor;
import com.valrivio.fuzeapp.ui.widget.FuzeCircularProgress;
import com.valrivio.fuzeapp.util.UiUtil;

import java.util.concurrent.TimeUnit;

/**
 * Fragment which holds the meetings list.
 */
public abstract class MeetingsFragment extends SearchableFragment {

    /** The meeting list adapter. */
    private MeetingListAdapter meetingListAdapter;

    /**
     * Spinner taken from the empty header and kept so it can be stopped once items arrive or the
     * header changes state; null until a loading header has been decorated.
     */
    private FuzeCircularProgress loadingProgress;

    /**
     * The internal handler used to periodically reload the meeting list while visible.
     */
    private Handler handler;

    /**
     * The runnable that gets put into the handler for repeatedly reloading the meeting list when not hidden.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with a calendar connected, a fetch 20 minutes ago gives only a local
            // refresh, while one 61 minutes ago triggers a new fetch. Since lastFetchTime starts
            // at 0, the first tick fetches. Without a calendar, every tick fetches.
            if (!MeetingUtils.isMeetingsConnectedToCalendar()
                    || System.currentTimeMillis() - lastFetchTime > TimeUnit.HOURS.toMillis(1)) {
                requestMeetingsRefresh();
            }
            getMeetingListAdapter().refresh();
            // The runnable schedules itself again, so one chain keeps running until its callbacks
            // are removed.
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(30));
        }
    };

    public static class MeetingsDecorator extends FuzeItemDecorator {

        public GroupsRecyclerViewAdapter mAdapter;

        public MeetingsDecorator(Drawable divider, GroupsRecyclerViewAdapter adapter) {
            super(divider);
            mAdapter = adapter;
        }

        /**
         * No position is left out by this decorator.
         */
        @Override
        public boolean shouldIgnore(int position) {
            return false;
        }
    }

    /**
     * Wall-clock time set by requestMeetingsRefresh each time it starts a fetch; 0 until the first
     * fetch.
     */
    private long lastFetchTime;

    /**
     * Decorates the empty list header depending on the loading and calendar connection state.
     */
    protected void decorateMeetingList(MeetingListEmptyHeaderViewHolder holder) {
        // Loading is shown only when a meetings manager exists, meetings are enabled and nothing
        // has been fetched yet; any other case shows the no-data layout.
        if (FuzeManager.getInstance().getFuzeMeetingsManager() != null &&
                !FuzeManager.getInstance().getFuzeMeetingsManager().isMeetingsFetched() &&
                MeetingUtils.isMeetingsEnabled()) {
            UiUtil.showView(holder.loading);
            UiUtil.hideView(holder.connectCalendarLayout);

            // The spinner layout is inflated only once; later calls reuse the view already added
            // to holder.loading.
            if (holder.loading.findViewById(R.id.circular_progress) == null) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.loading_meeting_list_view, (ViewGroup) holder.itemView, false);
                holder.loading.addView(view);
            }

            loadingProgress = holder.loading.findViewById(R.id.circular_progress);
            loadingProgress.start();
        } else {
            UiUtil.hideView(holder.searchEmptyLayout);
            UiUtil.hideView(holder.loading);
            if (loadingProgress != null) {
                loadingProgress.stop();
            }
            // With a calendar connected, only the title shows. Without one, the full prompt
            // appears with icons, description and a link to settings.
            if (MeetingUtils.isMeetingsConnectedToCalendar()) {
                UiUtil.showView(holder.connectCalendarLayout);
                UiUtil.showView(holder.headerNoData);
                UiUtil.hideView(holder.iconsNoData);
                UiUtil.hideView(holder.descNoData);
                UiUtil.hideView(holder.linkNoData);
            } else {
                UiUtil.showView(holder.connectCalendarLayout);
                UiUtil.showView(holder.headerNoData);
                UiUtil.showView(holder.iconsNoData);
                UiUtil.showView(holder.descNoData);
                UiUtil.showView(holder.linkNoData);

                // Tab 0 gets the general title; any other tab gets the past-meetings title.
                holder.headerNoData.setText(meetingListAdapter.getTabSelected() == 0 ?
                        getActivity().getString(R.string.lkid_no_calendar_meetings_title) :
                        getActivity().getString(R.string.lkid_no_calendar_meetings_past_title));
                holder.linkNoData.setOnClickListener(this::openConnectedAccountsSettings);
                // When neither calendar service type is allowed, the connect layout and icons are
                // hidden again, right after being shown above.
                if (!UserCapabilities.isContactiveServiceAllowed(ServiceType.googleCalendar, ServiceType.office365Calendar)) {
                    UiUtil.hideView(holder.connectLayout);
                    UiUtil.hideView(holder.iconsNoData);
                }
            }
        }
    }

    private void openConnectedAccountsSettings(View view) {
        Intent intent = new Intent(getAppCompatActivity(), DualPaneSettingsActivity.class);
        // The "connected_accounts" value tells the settings screen which page to open.
        intent.putExtra("OPEN_SETTING", "connected_accounts");
        getAppCompatActivity().startActivity(intent);
    }

    private void reloadList() {
        refreshList();
    }

    private void stopPeriodicRefresh() {

        handler.removeCallbacks(refreshRunnable);
    }

    private void requestMeetingsRefresh() {
        if (FuzeManager.getInstance().getFuzeMeetingsManager() != null) {
            lastFetchTime = System.currentTimeMillis();
            FuzeManager.getInstance().getFuzeMeetingsManager().refreshMeetings();
        }
    }

    private void startPeriodicRefresh() {

        // Removing pending callbacks first stops repeated onResume calls from running two loops
        // side by side.
        stopPeriodicRefresh();

        // post runs the first tick at once instead of waiting 30 seconds.
        handler.post(refreshRunnable);
    }

    protected final MeetingListAdapter getMeetingListAdapter() {
        return meetingListAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meetingListAdapter = new MeetingListAdapter(getContext());
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {

        // Ignore visibility changes while the fragment has no view.
        if (getView() == null)
            return;

        // Becoming visible reloads the list but does not restart the loop; the loop starts again
        // only in onResume.
        if (!hidden) {
            reloadList();
        } else {
            stopPeriodicRefresh();
        }
    }

    @Override
    public void onPause() {
        stopPeriodicRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The adapter gets the current context before the list is reloaded with it.
        meetingListAdapter.updateContext(getContext());

        reloadList();
        startPeriodicRefresh();

        // Fetch meetings if they have not been fetched yet
        if (!FuzeManager.getInstance().getFuzeMeetingsManager().isMeetingsFetched()) {
            requestMeetingsRefresh();
        }

        new WalkieTalkieInteractor().setShowToast(true);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler exists only from this point on, so onResume and onPause need the view to
        // have been created first.
        handler = new Handler(Looper.getMainLooper());
    }

    protected void refreshList() {
        // Refresh or filter the list depending on the search query.
        if (TextUtils.isEmpty(mQueryString)) {
            getMeetingListAdapter().refresh();
        } else {
            getMeetingListAdapter().filterMeetings(mQueryString);
        }

        // The spinner stops only when the list has items; an empty list leaves it running until
        // decorateMeetingList takes the other branch.
        if(getMeetingListAdapter().getItemCount() > 0 && loadingProgress != null) {
            loadingProgress.stop();
        }

        getMeetingListAdapter().refresh();
    }
}
