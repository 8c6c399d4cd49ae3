/*
 * Binds the profile layout: a notice banner, a profile toolbar and a view pager under a
 * RelativeLayout root, plus profileChatContainer, which is that same root. Either inflate method
 * builds the tree and hands it to bind. bind runs the lookups and returns only when all three
 * children exist.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.profile.view.ProfileToolbar;
import com.valrivio.fuzeapp.ui.widget.banner.RichActiveBanner;
import com.valrivio.fuzeapp.ui.widget.viewpager.FuzeViewPager;

import androidx.viewbinding.ViewBindings;

public final class ProfileActivityBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RichActiveBanner noticeBannerLayout;

    @NonNull
    public final RelativeLayout profileChatContainer;

    @NonNull
    public final ProfileToolbar profileToolbar;

    @NonNull
    public final FuzeViewPager profileViewpager;

    private ProfileActivityBinding(@NonNull RelativeLayout rootView,
            @NonNull RichActiveBanner noticeBannerLayout,
            @NonNull RelativeLayout profileChatContainer,
            @NonNull ProfileToolbar profileToolbar, @NonNull FuzeViewPager profileViewpager) {
        this.rootView = rootView;
        this.noticeBannerLayout = noticeBannerLayout;
        this.profileChatContainer = profileChatContainer;
        this.profileToolbar = profileToolbar;
        this.profileViewpager = profileViewpager;
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static ProfileActivityBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; when attachToParent is true, the root is added
        // by hand and parent must be non-null.
        View root = inflater.inflate(R.layout.profile_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileActivityBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.notice_banner_layout;
            RichActiveBanner noticeBannerLayout = (RichActiveBanner) ViewBindings.findChildViewById(rootView, id);
            // Checked first, so a layout missing both the banner and the pager names
            // notice_banner_layout.
            if (noticeBannerLayout == null) {
                break missingId;
            }

            // The container is the root itself, cast between two lookups, so a root that is not a
            // RelativeLayout throws ClassCastException here, after the banner is found and before
            // profile_toolbar is checked.
            RelativeLayout profileChatContainer = (RelativeLayout) rootView;

            id = R.id.profile_toolbar;
            ProfileToolbar profileToolbar = (ProfileToolbar) ViewBindings.findChildViewById(rootView, id);
            if (profileToolbar == null) {
                break missingId;
            }

            id = R.id.profile_viewpager;
            FuzeViewPager profileViewpager = (FuzeViewPager) ViewBindings.findChildViewById(rootView, id);
            if (profileViewpager == null) {
                break missingId;
            }

            // rootView and profileChatContainer are the same object, which getRootLayout() also
            // returns.
            return new ProfileActivityBinding((RelativeLayout) rootView, noticeBannerLayout, 
                    profileChatContainer, profileToolbar, profileViewpager);
        }
        // Runs only after a break, with id holding the failed lookup, and it names that id in full
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
