package com.valrivio.fuzeapp.ui.profile.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.ngchat.ShowProfileRequestedEvent;
import com.valrivio.fuzeapp.databinding.ProfileActivityBinding;
import com.valrivio.fuzeapp.ui.ngchat.ChatListFragment;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.details.GroupProfileFragment;
import com.valrivio.fuzeapp.ui.profile.details.ProfileFragment;
import com.valrivio.fuzeapp.ui.profile.helper.ProfileContactViewModel;
import com.valrivio.fuzeapp.ui.profile.model.ProfileContact;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPagerAdapter;

/**
 * A conversation and its profile under one {@link ProfileToolbar} (the profile_activity layout):
 * page 0 of the pager holds the chat, page 1 the profile: a ProfileFragment of the other
 * participant for a one-to-one chat, the group's cards (GroupProfileFragment) for a group.
 * showContact shows a contact's profile alone. The pages are fragments of the fragment manager handed in; the contact shown is
 * loaded by the container's ProfileContactViewModel. A tap on the toolbar asks for the profile.
 */
public class ProfileChatContainer extends RelativeLayout {

    private static final int PAGE_CHAT = 0;
    private static final int PAGE_PROFILE = 1;

    private ProfileActivityBinding mBinding;
    private FuzeViewPagerAdapter mAdapter;
    private String mConversationId;
    private ProfileContactViewModel mProfileViewModel;

    public ProfileChatContainer(Context context) {
        super(context);
    }

    public ProfileChatContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBinding = ProfileActivityBinding.bind(this);
        mBinding.profileViewpager.setSwipeLocked(true);
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(v -> {
            if (getViewPagerCurrentItem() == PAGE_PROFILE) {
                showChatFragment();
            } else {
                setVisibility(GONE);
            }
        });
        getToolbar().setOnClickListener(v -> BusProvider.getInstance().post(new ShowProfileRequestedEvent()));
    }

    public ProfileToolbar getToolbar() {
        return mBinding.profileToolbar;
    }

    public int getViewPagerCurrentItem() {
        return mBinding.profileViewpager.getCurrentItem();
    }

    /**
     * The id of the conversation shown, or null before one was shown.
     */
    public String getConversationId() {
        return mConversationId;
    }

    /**
     * Puts the conversation's chat and profile pages in, as fragments of the fragment manager,
     * and shows the chat.
     */
    public void showConversation(FragmentManager fragmentManager, final FuzeConversation conversation) {
        mConversationId = conversation.getId();
        String title = NGChatUtil.getConversationTitle(conversation);
        getToolbar().setTitle(title);
        mAdapter = new FuzeViewPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == PAGE_CHAT) {
                    return ChatListFragment.newInstance(conversation.getId());
                }
                return conversation.isGroup() ? GroupProfileFragment.newInstance(conversation.getId())
                        : ProfileFragment.newInstance(profileViewModel().getProfileContact(), false);
            }
        };
        mBinding.profileViewpager.init(mAdapter);
        if (!conversation.isGroup()) {
            profileViewModel().updateParams(IntentUtils.buildBundleContact(-1, title, null, null,
                    conversation.getOneToOneParticipant(), conversation.getId(), 1, false));
        }
        showChatFragment();
    }

    /**
     * Shows a contact's profile alone (no conversation), from the profile.* extras or the select
     * uri of the intent.
     */
    public void showContact(FragmentManager fragmentManager, Intent profile) {
        mConversationId = null;
        getToolbar().setTitle(profile.getStringExtra("profile.name"));
        mAdapter = new FuzeViewPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                return ProfileFragment.newInstance(profileViewModel().getProfileContact(), false);
            }
        };
        mBinding.profileViewpager.init(mAdapter);
        setVisibility(VISIBLE);
        profileViewModel().updateParams(profile);
    }

    private ProfileContactViewModel profileViewModel() {
        if (mProfileViewModel == null) {
            mProfileViewModel = new ProfileContactViewModel(getContext());
            mProfileViewModel.setListener(new ProfileContactViewModel.Listener() {
                @Override
                public void onProfileContactLoaded(Pair<Uri, ProfileContact> contact) {
                    Fragment page = getPage(mAdapter.getCount() - 1);
                    if (page instanceof ProfileFragment) {
                        ((ProfileFragment) page).updateDataFragment(contact.second);
                    }
                }

                @Override
                public void onBasicInfoUpdated() {
                    if (mConversationId == null) {
                        getToolbar().setTitle(mProfileViewModel.getDisplayName());
                    }
                }
            });
        }
        return mProfileViewModel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProfileViewModel != null) {
            mProfileViewModel.destroy();
            mProfileViewModel = null;
        }
    }

    public void showChatFragment() {
        setVisibility(VISIBLE);
        mBinding.profileViewpager.setCurrentItem(PAGE_CHAT, false);
    }

    public void showProfileFragment() {
        setVisibility(VISIBLE);
        mBinding.profileViewpager.setCurrentItem(PAGE_PROFILE, false);
    }

    /**
     * The fragment of a page, or null while no conversation is shown.
     */
    public Fragment getPage(int position) {
        return mAdapter != null ? mAdapter.getFragmentAt(position) : null;
    }

    /**
     * Hands a result (picked file, added member...) to the fragment of the page shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Fragment fragment = getPage(getViewPagerCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
