/*
 * Shows meetings through the adapter that MeetingsFragment supplies via getMeetingListAdapter(),
 * and registers itself as that adapter's listener so meeting taps and empty-header callbacks come
 * back here. The tabs only tell the adapter which list to show. Meetings-updated bus events call
 * refreshList(). invalidate() re-filters the adapter with mQueryString. Each of these paths does
 * nothing while the fragment has no view, so the list is only touched between onViewCreated and
 * view destruction.
 */
package com.valrivio.fuzeapp.ui.main.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.event.meetings.MeetingBusEvent;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.ui.meetings.MeetingAudioModeActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsFragment;
import com.valrivio.fuzeapp.ui.meetings.adapters.MeetingListAdapter;
import com.valrivio.fuzeapp.ui.meetings.adapters.viewholders.MeetingListEmptyHeaderViewHolder;
import com.valrivio.fuzeapp.ui.meetings.instant_meeting.InstantMeetingActivity;
import com.valrivio.fuzeapp.ui.meetings.schedule.ScheduleMeetingActivity;
import com.valrivio.fuzeapp.util.UiUtil;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

/**
 * The meetings board, also shown by the search screen: upcoming and past meetings in two tabs,
 * filtered by the search query. Picking a meeting asks how to join its audio, then joins it; a
 * meeting can also be started now or scheduled.
 */
public class SearchableMeetingsFragment extends MeetingsFragment implements MeetingListAdapter.Listener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meetings_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the list gets the adapter, so the first bind already reports to this
        // fragment.
        getMeetingListAdapter().setListener(this);
        final RecyclerView list = view.findViewById(R.id.meetings_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new MeetingsDecorator(ContextCompat.getDrawable(requireContext(), R.drawable.fuze_divider_list),
                getMeetingListAdapter()));
        list.setAdapter(getMeetingListAdapter());

        view.findViewById(R.id.meetings_meet_now).setOnClickListener(v -> InstantMeetingActivity.openActivity(requireContext()));
        view.findViewById(R.id.meetings_schedule).setOnClickListener(v -> ScheduleMeetingActivity.openActivity(requireContext()));

        final TabLayout tabs = view.findViewById(R.id.meetings_tabs);
        // Each tab is added as selected only if it matches the adapter's current tab (0 upcoming,
        // 1 past), so a recreated view keeps the adapter's choice. The listener is attached
        // afterwards, so this initial selection is not sent back to the adapter.
        tabs.addTab(tabs.newTab().setText(R.string.meetings_list_upcoming), getMeetingListAdapter().getTabSelected() == 0);
        tabs.addTab(tabs.newTab().setText(R.string.meetings_list_past), getMeetingListAdapter().getTabSelected() == 1);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position maps straight to the adapter's index, because the tabs were
                // added in the order upcoming (0), then past (1).
                getMeetingListAdapter().setTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Subscribe
    public void onMeetingBusEvent(MeetingBusEvent event) {
        // Only the meetings-updated type triggers a refresh, and the getView() check skips events
        // that arrive while the fragment has no view.
        if (event.getType() == MeetingBusEvent.Type.MEETINGS_UPDATED && getView() != null) {
            refreshList();
        }
    }

    @Override
    public void invalidate() {
        if (getView() != null) {
            // Filters with the current query each time; an empty query is passed through as it is.
            getMeetingListAdapter().filterMeetings(mQueryString);
        }
    }

    @Override
    public void onMeetingSelected(Meeting meeting) {
        // The meeting's numeric id becomes the string id with the "join" action. The subject goes
        // along as the name, and the audio-mode screen takes the object from there.
        final MeetingObject meetingObject = MeetingObject.build(String.valueOf(meeting.getId()), "join");
        meetingObject.setMeetingName(meeting.getSubject());
        startActivity(MeetingAudioModeActivity.Companion.getMeetingAudioModeActivityIntent(requireContext(), meetingObject));
    }

    /**
     * A search that found nothing says so; otherwise the list says it is loading or has no
     * meetings.
     */
    @Override
    public void onEmptyHeaderShown(MeetingListEmptyHeaderViewHolder holder) {
        decorateMeetingList(holder);
        // Both conditions must hold, for example query "abc" after the fetch has finished. Then
        // the calendar prompt is hidden and the search-empty layout shown; otherwise the
        // decoration from decorateMeetingList stays as it is.
        if (!TextUtils.isEmpty(mQueryString) && FuzeManager.getInstance().getFuzeMeetingsManager().isMeetingsFetched()) {
            UiUtil.hideView(holder.connectCalendarLayout);
            UiUtil.showView(holder.searchEmptyLayout);
        }
    }
}
