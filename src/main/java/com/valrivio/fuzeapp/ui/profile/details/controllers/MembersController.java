/*
 * Handles the member actions on a group conversation: adding people, starting a new group from the
 * current members, removing a member, and leaving the group. setConversation must be called before
 * most actions, because they read the stored conversation. Adding members goes through a dialog
 * that offers two choices: add to this group, or compose a new group. Adding a guest to an unnamed
 * group first asks for a group name. The chosen members wait in pendingMembers until the rename
 * callback adds them.
 */
package com.valrivio.fuzeapp.ui.profile.details.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.ui.compose.AddMembersFragment;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog;
import com.valrivio.fuzeapp.ui.widget.dialog.OkCancelBaseDialog;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MembersController {
    /**
     * addMemberDialogOpen stops a second add-member dialog from stacking, and pendingMembers holds
     * the members chosen while a rename is outstanding.
     */
    private boolean addMemberDialogOpen = false;
    private List<String> pendingMembers = null;
    private FuzeConversation conversation;
    private Context context;

    public MembersController( Context context ) {
        this.context = context;
    }

    /**
     * Does nothing until setConversation has been called.
     */
    public void addMember(){
        if( conversation == null ){
            return;
        }

        // A group without a name cant have more than 12 participants.
        if( TextUtils.isEmpty(conversation.getName()) && 11 < conversation.getParticipantsIds().size() ) {
            FuzeMaterialDialog
                    .with(context)
                    .setMessage(StringUtils.getFormattedStringApplayer(R.string.lkid_more_than_max_participants_warning))
                    .show();
        }
        else {
            AddMembersFragment.AddMembersActivity.open(context, conversation.getParticipantsIds(), this.conversation.getId());
        }
    }

    public void addMembers( List<String> members ){
        showAddMemberDialog( members );
    }

    /**
     * Joins the current participant ids with the new ones in a fresh list without removing
     * duplicates, and opens the compose screen with that list.
     */
    public void composeNewGroup( List<String> members ){
        ArrayList<String> group = new ArrayList<>(this.conversation.getParticipantsIds());
        group.addAll(members);
        context.startActivity(IntentUtils.buildIntentComposeMessageView(context, group));
    }

    public void kickUser(String userEntityId){
        this.conversation.removeParticipant( userEntityId );
    }

    /**
     * On confirm, the current user is removed as a participant and the hosting activity is closed,
     * so the context here must be an Activity.
     */
    public void leaveGroup(){
        final FuzeMaterialDialog dialog = FuzeMaterialDialog.with( context );
        dialog
                .setTitle( ResourceUtils.getString( R.string.lkid_leave_group_chat) )
                .setMessage(ResourceUtils.getString( R.string.lkid_leave_group_chat_message))
                .setOkText( ResourceUtils.getString( R.string.lkid_leave ) )
                .setCancelText(ResourceUtils.getString( R.string.kdismiss ) )
                .setOnOkListener( new OkCancelBaseDialog.PositiveListener()
                {
                    @Override
                    public void onPositiveClick()
                    {
                        dialog.dismiss();
                        MembersController.this.kickUser( NGChatUtil.getNGUserEntityId() );
                        ((Activity)context).finish();
                    }
                })
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch( requestCode )
        {
            // A successful result from this request code carries one account id under
            // "ng_account", which goes to the add-member dialog as a one-item list.
            case 22345:
                if( resultCode == Activity.RESULT_OK ){
                    String accountId = data.getStringExtra( "ng_account" );
                    showAddMemberDialog( Arrays.asList(accountId) );
                }
                break;
        }
    }

    /**
     * Members are added only after the rename succeeds. The conversation is then marked named and
     * saved through the conversations manager before pendingMembers is added and cleared.
     */
    private void showGroupNameDialog(final FuzeConversation conversation) {
        UiUtil.setGroupName(context, new UiUtil.NameCallback() {
            @Override
            public void onNameSet(String name) {
                if (conversation != null)
                {
                    conversation.rename(name, new FuzeConversation.NameCallback() {
                        @Override
                        public void onNamed() {
                            Conversation conversationModel = conversation.getConversation();
                            conversationModel.setIsNamed(true);
                            FuzeManager.getInstance().getFuzeConversationsManager().updateConversation(conversationModel);
                            addParticipants(pendingMembers);
                            pendingMembers = null;
                        }
                    });
                }
            }
        });
    }

    private void showAddMemberDialog( final List<String> members ){
        // Returns at once while a dialog is already open; the dismiss listener resets the flag.
        if (this.addMemberDialogOpen) {
            return;
        }
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.add_member_dialog, null);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.lkid_add_member)
                .customView(dialogContent, false)
                .negativeColor(context.getResources().getColor(R.color.generic_mutable_text_color))
                .negativeText(R.string.kdismiss)
                .backgroundColor(context.getResources().getColor(R.color.pop_up_color));

        final MaterialDialog dialog = builder.show();
        addMemberDialogOpen = true;
        // Kept so the rename path in showGroupNameDialog can add these members once the name is
        // set.
        pendingMembers = members;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                addMemberDialogOpen = false;
            }
        });

        View addToGroup = dialogContent.findViewById(R.id.add_to_group);
        addToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The dialog is dismissed before this check, so an empty list just closes it.
                if( members.isEmpty() ){
                    return;
                }

                // Adding a guest to a group that has no name goes through the naming dialog;
                // otherwise the members are added at once.
                if (!MembersController.this.conversation.getConversation().isNamed() && NGChatUtil.isAnyUserIdGuest(members) ) {
                    showGroupNameDialog(MembersController.this.conversation);
                } else {
                    addParticipants(members);
                }
            }
        });

        View addToNewGroup = dialogContent.findViewById(R.id.add_to_new_group);
        addToNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                composeNewGroup(members);
            }
        });
    }

    public void setConversation( FuzeConversation conversation ){
        this.conversation = conversation;
    }

    /**
     * Each participant is added to the conversation the manager returns for the stored id, so the
     * lookup is repeated on every pass of the loop.
     */
    private void addParticipants(final List<String> participants) {
        for (String participant: participants) {
            FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(this.conversation.getId()).addParticipant(participant);
        }
    }
}
