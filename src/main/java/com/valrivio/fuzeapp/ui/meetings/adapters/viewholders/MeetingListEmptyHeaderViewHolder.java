package com.valrivio.fuzeapp.ui.meetings.adapters.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;

/**
 * The row a meeting list shows instead of meetings when it has none: a loading spinner, the
 * invitation to connect a calendar, or the note that a search found nothing.
 */
public class MeetingListEmptyHeaderViewHolder extends RecyclerView.ViewHolder {

    public final ViewGroup loading;
    public final View connectCalendarLayout;
    public final View searchEmptyLayout;
    public final View iconsNoData;
    public final TextView headerNoData;
    public final View descNoData;
    public final View connectLayout;
    public final View linkNoData;

    public MeetingListEmptyHeaderViewHolder(View itemView) {
        super(itemView);
        loading = itemView.findViewById(R.id.meeting_list_loading);
        connectCalendarLayout = itemView.findViewById(R.id.connect_calendar_layout);
        searchEmptyLayout = itemView.findViewById(R.id.search_empty_layout);
        iconsNoData = itemView.findViewById(R.id.icons_no_data);
        headerNoData = itemView.findViewById(R.id.header_no_data);
        descNoData = itemView.findViewById(R.id.desc_no_data);
        connectLayout = itemView.findViewById(R.id.connect_layout);
        linkNoData = itemView.findViewById(R.id.link_no_data);
    }
}
