/*
 * Builds the meeting list from the meetings manager's upcoming or past array, picked by the
 * selected tab. It keeps the meetings that pass the filter and groups them under day titles in the
 * order the manager returns them. Both setTabSelected and filterMeetings rebuild the list through
 * refresh. When no row results, the adapter reports a single item of its own view type and hands
 * that holder to the listener to fill in. Otherwise, creating and binding rows goes to the group
 * base class, which calls back here for each meeting row.
 */
package com.valrivio.fuzeapp.ui.meetings.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.ui.base.rvadapters.GroupsRecyclerViewAdapter;
import com.valrivio.fuzeapp.ui.meetings.adapters.viewholders.MeetingListEmptyHeaderViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The user's meetings, upcoming (tab 0) or past (tab 1), grouped by day, as the meetings manager
 * last fetched them. A filter keeps the meetings whose subject or id contains it. Without any
 * meeting to show, the list is one empty header row that the listener decorates.
 */
public class MeetingListAdapter extends GroupsRecyclerViewAdapter<Meeting> {

    /**
     * Neither callback fires while no listener is set.
     */
    public interface Listener {
        void onMeetingSelected(Meeting meeting);

        void onEmptyHeaderShown(MeetingListEmptyHeaderViewHolder holder);
    }

    /**
     * The view type of every position, that is of the single row, whenever the grouped data holds
     * no rows.
     */
    private static final int VIEW_TYPE_EMPTY = 2;

    /**
     * Used for day titles, time formats and strings. updateContext replaces it, so later titles
     * and formats use the new one.
     */
    private Context mContext;
    private Listener mListener;
    private int mTabSelected;
    /**
     * Never null, and always trimmed and lower-cased; the empty string lets every meeting through.
     */
    private String mFilter = "";

    public MeetingListAdapter(Context context) {
        mContext = context;
    }

    public void updateContext(Context context) {
        mContext = context;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public int getTabSelected() {
        return mTabSelected;
    }

    public void setTabSelected(int tabSelected) {
        // Any value other than 0 shows the past meetings.
        mTabSelected = tabSelected;
        refresh();
    }

    /** Shows the meetings of the tab that contain the query ("" shows them all). */
    public void filterMeetings(String query) {
        // Null becomes the empty string. Lower-casing here and on the subject makes the subject
        // match case-insensitive.
        mFilter = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        refresh();
    }

    /** Shows the meetings as last fetched, under the current tab and filter. */
    public void refresh() {
        // A LinkedHashMap keeps the days in first-seen order, so the groups follow the manager's
        // meeting order, and so do the meetings within a day.
        final Map<String, List<Meeting>> days = new LinkedHashMap<>();
        // Without a meetings manager the map stays empty and the list shows its empty row.
        if (FuzeManager.getInstance().getFuzeMeetingsManager() != null) {
            final Meeting[] meetings = mTabSelected == 0
                    ? FuzeManager.getInstance().getFuzeMeetingsManager().getUpcomingMeetings()
                    : FuzeManager.getInstance().getFuzeMeetingsManager().getPastMeetings();
            for (Meeting meeting : meetings) {
                if (matches(meeting)) {
                    // The first meeting of a day creates that day's list; later ones with the same
                    // title append to it.
                    days.computeIfAbsent(dayTitle(meeting.getStartTime()), day -> new ArrayList<>()).add(meeting);
                }
            }
        }
        setGroups(days);
    }

    private boolean matches(Meeting meeting) {
        // For the id match, spaces are removed from the query, so "123 456" matches an id
        // containing 123456. The subject match is a substring match on the lower-cased subject.
        return mFilter.isEmpty() || String.valueOf(meeting.getId()).contains(mFilter.replace(" ", ""))
                || (meeting.getSubject() != null && meeting.getSubject().toLowerCase(Locale.getDefault()).contains(mFilter));
    }

    private String dayTitle(long time) {
        final Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        final Calendar today = Calendar.getInstance();
        // Both days are moved to local midnight. Adding half a day before floor-dividing absorbs
        // 23- or 25-hour days around clock changes. For example, a tomorrow 23 hours ahead gives
        // floor((23+12)/24) = 1, and a yesterday 25 hours back gives floor((-25+12)/24) = -1.
        final long days = Math.floorDiv(startOfDay(day) - startOfDay(today) + TimeUnit.HOURS.toMillis(12), TimeUnit.DAYS.toMillis(1));
        if (days == 0) {
            return mContext.getString(R.string.meetings_list_today);
        } else if (days == 1) {
            return mContext.getString(R.string.meetings_list_tomorrow);
        } else if (days == -1) {
            return mContext.getString(R.string.meetings_list_yesterday);
        }
        // Every other day gets the locale's medium date format.
        return DateFormat.getMediumDateFormat(mContext).format(new Date(time));
    }

    /**
     * Changes the passed calendar to local midnight and returns that time in milliseconds.
     */
    private static long startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public int getItemCount() {
        // With no rows there is still one item, the empty row.
        return getRowCount() == 0 ? 1 : getRowCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With no rows every position is the empty row; otherwise the base class decides between
        // day header and meeting.
        return getRowCount() == 0 ? VIEW_TYPE_EMPTY : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            return new MeetingListEmptyHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.meeting_list_empty_header, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The listener decides what the empty row shows; without one it stays as inflated.
        if (holder instanceof MeetingListEmptyHeaderViewHolder) {
            if (mListener != null) {
                mListener.onEmptyHeaderShown((MeetingListEmptyHeaderViewHolder) holder);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meeting_list_row, parent, false)) { };
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, Meeting meeting) {
        final View row = holder.itemView;
        ((TextView) row.findViewById(R.id.meeting_list_subject)).setText(meeting.getSubject());
        // Android's time format follows the user's 12- or 24-hour setting.
        final java.text.DateFormat time = DateFormat.getTimeFormat(mContext);
        ((TextView) row.findViewById(R.id.meeting_list_time)).setText(mContext.getString(R.string.meetings_list_time,
                time.format(new Date(meeting.getStartTime())), time.format(new Date(meeting.getEndTime())),
                String.valueOf(meeting.getId())));
        // The same listener serves the whole row and its join button, so both select the meeting.
        final View.OnClickListener join = v -> {
            if (mListener != null) {
                mListener.onMeetingSelected(meeting);
            }
        };
        row.setOnClickListener(join);
        row.findViewById(R.id.meeting_list_join).setOnClickListener(join);
    }
}
