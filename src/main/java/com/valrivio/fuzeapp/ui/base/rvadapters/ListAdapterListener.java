package com.valrivio.fuzeapp.ui.base.rvadapters;

/** Told when a list row is tapped, with the row's item. */
public interface ListAdapterListener<T> {
    void onItemClick(T item);
}
