package com.valrivio.fuzeapp.ui.profile;

import com.valrivio.fuzeapp.ui.profile.view.ProfileToolbar;

/**
 * A screen that shows a profile toolbar.
 */
public interface ProfileToolbarInterface {
    ProfileToolbar getToolbar();
}
