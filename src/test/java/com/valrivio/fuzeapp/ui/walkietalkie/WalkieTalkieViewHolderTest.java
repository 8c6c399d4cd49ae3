package com.valrivio.fuzeapp.ui.walkietalkie;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import com.valrivio.fuzeapp.databinding.WalkieTalkieItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A walkie-talkie row binds its container and overflow button from walkie_talkie_item. */
@RunWith(RobolectricTestRunner.class)
public class WalkieTalkieViewHolderTest {

    @Test
    public void bindsTheRowViews() {
        WalkieTalkieItemBinding binding =
                WalkieTalkieItemBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        WalkieTalkieViewHolder holder = new WalkieTalkieViewHolder(binding.getRoot());
        assertSame(binding.inboxItemContainer, holder.inboxItemContainer);
        assertSame(binding.overflowButton, holder.overflowButton);
    }
}
