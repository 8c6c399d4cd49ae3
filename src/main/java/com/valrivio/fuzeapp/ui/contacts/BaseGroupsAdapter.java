package com.valrivio.fuzeapp.ui.contacts;

/** Expandable lists of contacts grouped (e.g. by department). */
public final class BaseGroupsAdapter {

    private BaseGroupsAdapter() {
    }

    /** Opens or closes a group of the list that shows the adapter. */
    public interface ExpandListener {
        void expand(int groupPosition);

        void collapse(int groupPosition);
    }
}
