package com.valrivio.fuzeapp.ui.base.fragments;

import androidx.fragment.app.Fragment;

/**
 * A board whose list a search bar filters: the host hands it the query typed and tells it when the
 * search starts and ends; {@link #invalidate()} shows the list again for the current query.
 */
public abstract class SearchableFragment extends Fragment {

    protected String mQueryString = "";

    public String getQueryString() {
        return mQueryString;
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString != null ? queryString : "";
    }

    /** Shows the list again for the current query. */
    public void invalidate() {
    }

    public void onSearchMode() {
    }

    public void onSearchDone() {
    }

    public void onSearchTextChanged(String text, String previousText, int cursorColumn) {
    }

    public void onSearchSelectionChanged(int selStart, int selEnd) {
    }
}
