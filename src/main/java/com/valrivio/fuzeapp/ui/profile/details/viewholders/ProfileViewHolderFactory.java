/*
 * Inflates a card for a view type: the members type gets its own layout, and every other type gets
 * the shared card. The view is wrapped in an empty anonymous ViewHolder, so binders reach their
 * views through itemView.
 */
package com.valrivio.fuzeapp.ui.profile.details.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.profile.details.viewbinders.GroupMembersViewHolderBinder;
import com.valrivio.fuzeapp.ui.profile.helper.CardContext;

/** Makes the view of a profile card: the members card has its own layout, the others share one. */
public class ProfileViewHolderFactory {

    private final CardContext mCardContext;

    public ProfileViewHolderFactory(CardContext cardContext) {
        mCardContext = cardContext;
    }

    public RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view to the parent itself.
        View card = LayoutInflater.from(parent.getContext()).inflate(viewType == GroupMembersViewHolderBinder.VIEW_TYPE
                ? R.layout.profile_members_card : R.layout.profile_card, parent, false);
        return new RecyclerView.ViewHolder(card) {
        };
    }
}
