/*
 * Base adapter for a profile page's card list. Position i is the binder at index i, its view type
 * is that binder's getSupportedViewType, and the factory inflates the view for that type.
 * Subclasses must set the binder list and the factory before the list is laid out, and they bind
 * the holders themselves.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.ui.profile.details.viewbinders.ProfileBaseViewHolderBinder;
import com.valrivio.fuzeapp.ui.profile.details.viewholders.ProfileViewHolderFactory;

import java.util.List;

/**
 * The cards of a profile page, one per binder in mProfileViewBinders; each card's view type is its
 * binder's, and mProfileViewHolderFactory makes its view.
 */
public abstract class ProfileRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected FuzeConversation mFuzeConversation;
    protected List<ProfileBaseViewHolderBinder> mProfileViewBinders;
    protected ProfileViewHolderFactory mProfileViewHolderFactory;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mProfileViewHolderFactory.create(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Holders are recycled by type, so two binders with one type share holders, and the
        // factory must build from the type alone.
        return mProfileViewBinders.get(position).getSupportedViewType();
    }

    @Override
    public int getItemCount() {
        return mProfileViewBinders.size();
    }
}
