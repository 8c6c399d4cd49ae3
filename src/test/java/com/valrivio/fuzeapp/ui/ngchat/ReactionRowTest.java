package com.valrivio.fuzeapp.ui.ngchat;

import static org.junit.Assert.assertEquals;

import com.valrivio.fuzeapp.ui.ngchat.reactions.ReactionRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reaction grid fits one 50dp column per 50dp of width, never fewer than one. */
@RunWith(RobolectricTestRunner.class)
public class ReactionRowTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void spanCountFollowsTheWidthInFiftyDpColumns() {
        ReactionRow row = new ReactionRow(RuntimeEnvironment.getApplication(), null);
        assertEquals(2, row.calcSpanCount(250)); // 50dp = 100px at xhdpi
        assertEquals(1, row.calcSpanCount(0));
    }
}
