package com.valrivio.fuzeapp.ui.profile.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.databinding.ProfileActivityBinding;
import com.valrivio.fuzeapp.ui.ngchat.ChatListFragment;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPagerAdapter;

/**
 * A conversation and its profile under one {@link ProfileToolbar} (the profile_activity layout):
 * page 0 of the pager holds the chat, page 1 the group's profile (empty for a one-to-one chat).
 * The pages are fragments of the fragment manager handed to showConversation.
 */
public class ProfileChatContainer extends RelativeLayout {

    private static final int PAGE_CHAT = 0;
    private static final int PAGE_PROFILE = 1;

    private ProfileActivityBinding mBinding;
    private FuzeViewPagerAdapter mAdapter;
    private String mConversationId;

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
        getToolbar().setTitle(NGChatUtil.getConversationTitle(conversation));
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
                return new Fragment();
            }
        };
        mBinding.profileViewpager.init(mAdapter);
        showChatFragment();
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
