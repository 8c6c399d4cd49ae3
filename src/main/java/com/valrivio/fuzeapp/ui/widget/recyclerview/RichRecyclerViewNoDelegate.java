/*
 * Switches a screen between its result list and a no-data view, both found in a layout. bind looks
 * up the views, lets the subclass fill the no-data texts through setTextNoDataView, then shows one
 * of the two. Each show method gives the list and the no-data view opposite visibility. bind must
 * run before the show methods or getters, since every view field stays null until then.
 */
package com.valrivio.fuzeapp.ui.widget.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;

/**
 * A result list (R.id.search_results) with the view shown instead when it has nothing
 * (R.id.no_data_view: icon, title and legend, filled by setTextNoDataView).
 */
public abstract class RichRecyclerViewNoDelegate {

    private RecyclerView mRecyclerView;
    private View mNoDataView;
    private ImageView mIconNoData;
    private TextView mTitleNoData;
    private TextView mLegendNoData;

    protected abstract void setTextNoDataView();

    /** Finds the views in the layout; showNoData shows the no-data view first. */
    public void bind(View root, boolean showNoData) {
        mRecyclerView = root.findViewById(R.id.search_results);
        mNoDataView = root.findViewById(R.id.no_data_view);
        mIconNoData = root.findViewById(R.id.no_data_icon);
        mTitleNoData = root.findViewById(R.id.no_data_title);
        mLegendNoData = root.findViewById(R.id.no_data_legend);
        // Runs after the lookups so the subclass can fill the icon, title and legend through the
        // getters.
        setTextNoDataView();
        if (showNoData) {
            showNoDataView();
        } else {
            showComposeMessageList();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public ImageView getIconNoData() {
        return mIconNoData;
    }

    public TextView getTitleNoData() {
        return mTitleNoData;
    }

    public TextView getLegendNoData() {
        return mLegendNoData;
    }

    /**
     * Shows the list; GONE rather than INVISIBLE, so the hidden no-data view takes no room in the
     * layout.
     */
    public void showComposeMessageList() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
    }

    public void showNoDataView() {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }
}
