package com.valrivio.fuzeapp.ui.profile.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrivio.fuzeapp.R;

/**
 * A conversation and the profile of its contact under one {@link ProfileToolbar}: page 0 holds the
 * chat, page 1 the profile. The pages host the fragments of the fragment this view belongs to.
 */
public class ProfileChatContainer extends LinearLayout {

    private static final int PAGE_CHAT = 0;
    private static final int PAGE_PROFILE = 1;

    private ProfileToolbar mToolbar;
    private ViewAnimator mPages;

    public ProfileChatContainer(Context context) {
        super(context);
    }

    public ProfileChatContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mToolbar = findViewById(R.id.profile_toolbar);
        mPages = findViewById(R.id.profile_pages);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(v -> setVisibility(GONE));
    }

    public ProfileToolbar getToolbar() {
        return mToolbar;
    }

    public int getViewPagerCurrentItem() {
        return mPages.getDisplayedChild();
    }

    public void showChatFragment() {
        setVisibility(VISIBLE);
        mPages.setDisplayedChild(PAGE_CHAT);
    }

    public void showProfileFragment() {
        setVisibility(VISIBLE);
        mPages.setDisplayedChild(PAGE_PROFILE);
    }

    /**
     * Hands a result (picked file, photo, contact...) to the fragment of the page shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final FragmentManager fragmentManager;
        try {
            fragmentManager = FragmentManager.findFragment(this).getChildFragmentManager();
        } catch (IllegalStateException e) {
            // Not inside a fragment: nothing hosts page fragments.
            return;
        }
        final Fragment fragment = fragmentManager.findFragmentById(mPages.getCurrentView().getId());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
