/*
 * Builds the list of cards shown on a group conversation's profile screen. At construction it
 * collects the card binders in a fixed order. Each binder is kept only if it reports it can bind
 * the conversation. A row's position is the index of its binder in that list, so onBindViewHolder
 * hands each view holder to its binder along with the conversation. The group members binder is
 * also kept in a field, which answers presence lookups and lets the members card be refreshed on
 * its own.
 */
package com.valrivio.fuzeapp.ui.profile.details.controllers;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.contact.CachedContactSummary;
import com.valrivio.fuzeapp.ui.profile.details.ProfileRecyclerViewAdapter;
import com.valrivio.fuzeapp.ui.profile.details.viewbinders.GroupMembersViewHolderBinder;
import com.valrivio.fuzeapp.ui.profile.details.viewbinders.GroupResumeViewHolderBinder;
import com.valrivio.fuzeapp.ui.profile.details.viewbinders.PersistentMeetingViewHolderBinder;
import com.valrivio.fuzeapp.ui.profile.details.viewbinders.PersistentNotesViewHolderBinder;
import com.valrivio.fuzeapp.ui.profile.details.viewbinders.ProfileBaseViewHolderBinder;
import com.valrivio.fuzeapp.ui.profile.details.viewbinders.SearchConversationViewHolderBinder;
import com.valrivio.fuzeapp.ui.profile.details.viewholders.ProfileViewHolderFactory;
import com.valrivio.fuzeapp.ui.profile.helper.CardContext;

import java.util.ArrayList;
import java.util.List;

public class GroupProfileRecyclerViewAdapter extends ProfileRecyclerViewAdapter
{
    private GroupMembersViewHolderBinder membersBinder;

    /**
     * The conversation must be assigned before createBinders runs, because BinderCollector reads
     * it to decide which binders to keep.
     */
    public GroupProfileRecyclerViewAdapter(FuzeConversation fuzeConversationable, Context context, Callbacks callbacks)
    {
        mFuzeConversation = fuzeConversationable;
        mProfileViewBinders = createBinders( context, callbacks);
        mProfileViewHolderFactory = new ProfileViewHolderFactory(CardContext.PROFILE);
    }

    /**
     * The order of the addBinder calls is the order of the cards on screen: summary, persistent
     * meeting, optional search, notes, then members.
     */
    private List<ProfileBaseViewHolderBinder> createBinders(Context context, Callbacks callbacks)
    {
        List<ProfileBaseViewHolderBinder> binders;
        binders = new ArrayList<>();

        BinderCollector collector =  new BinderCollector( binders, mFuzeConversation);
        collector.addBinder( new GroupResumeViewHolderBinder( context, callbacks ) );
        collector.addBinder( new PersistentMeetingViewHolderBinder( context, this) );
        // The search card needs both chat search in the account config and messaging enabled.
        if( SettingManager.getInstance().getCitadelAccountConfig().isChatSearchEnabled() && SettingManager.getInstance().getMessagingAccountConfig().isMessagingEnabled() ) {
            collector.addBinder(new SearchConversationViewHolderBinder(context, this));
        }
        collector.addBinder( new PersistentNotesViewHolderBinder( context, this) );
        // The field is assigned even when canBind rejects the binder, so containsPresenceUser
        // always has a binder to ask.
        collector.addBinder( this.membersBinder = new GroupMembersViewHolderBinder( context, callbacks ) );

        return binders;
    }

    public boolean containsPresenceUser( String userEntityId ){
        return this.membersBinder.containPresenceUser( userEntityId );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        mProfileViewBinders.get(position).bindViewHolder(viewHolder, mFuzeConversation);
    }

    /**
     * Finds the first binder whose view type is 15 and redraws only that row; if none is present,
     * nothing is notified.
     */
    public void refreshGroupMembers( ){
        for( int idx = 0; idx < mProfileViewBinders.size(); idx++ ) {
            // 15 is the view type of the group members card
            if( mProfileViewBinders.get(idx).getSupportedViewType() == 15 ){
                notifyItemChanged( idx );
                break;
            }
        }
    }

    public interface Callbacks {

        void onAddMemberClicked();
        void onHandleConversationNameClicked();
        void onKickMemberClicked(String userEntityId);
        void onLeaveGroupClicked();
        boolean onMemberProfileClicked(CachedContactSummary contact);
    }

    /**
     * Appends a binder to the shared list only when it accepts the conversation given at
     * construction.
     */
    private static class BinderCollector
    {
        private FuzeConversation conversation;
        private List<ProfileBaseViewHolderBinder> binders;
        BinderCollector( List<ProfileBaseViewHolderBinder> binders, FuzeConversation conversation ){
            this.binders = binders;
            this.conversation = conversation;
        }

        public void addBinder( ProfileBaseViewHolderBinder binder ){
            if( binder.canBind( conversation ) ){
                binders.add( binder );
            }
        }
    }
}
