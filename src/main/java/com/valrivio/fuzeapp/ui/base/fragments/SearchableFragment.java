package com.valrivio.fuzeapp.ui.base.fragments;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * A board that can be searched: the screen hosting it hands over the query typed in its search
 * bar and tells it when searching starts and ends. invalidate shows the board for the query.
 */
public abstract class SearchableFragment extends Fragment {

    /** The query typed, "" when none. */
    protected String mQueryString = "";

    public String getQueryString() {
        return mQueryString;
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString == null ? "" : queryString;
    }

    /** Shows the board for the current query. */
    public void invalidate() {
    }

    /** The search bar opened. */
    public void onSearchMode() {
    }

    /** The search ended (search key, or the search bar closed). */
    public void onSearchDone() {
    }

    public void onSearchSelectionChanged(int selStart, int selEnd) {
    }

    public void onSearchTextChanged(String text, String previousText, int cursorColumn) {
    }

    protected AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }
}
