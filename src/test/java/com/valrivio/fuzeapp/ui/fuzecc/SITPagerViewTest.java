package com.valrivio.fuzeapp.ui.fuzecc;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.fuzecc.widgets.SITPagerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The contact-center pager: pages of three numbers between a back and a forward arrow. */
@RunWith(RobolectricTestRunner.class)
public class SITPagerViewTest {

    /** The app's URLs are fixed when the app first starts in this JVM, so the server starts first. */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    private final List<String> mClicks = new ArrayList<>();
    private final SITPagerView mPager = new SITPagerView(RuntimeEnvironment.getApplication());
    private final SITPagerView.SITPagerViewCallback mCallback =
            (page, batch, bottom) -> mClicks.add(page + "/" + batch);

    @Test
    public void forwardFromTheLastNumberOfABatchOpensTheNextBatch() {
        // 70 items at 15 a page: 5 pages, shown as 1 2 3, then 4 5.
        mPager.setup(70, 15, mCallback, 3, false);
        assertEquals(View.VISIBLE, mPager.getVisibility());
        assertEquals(5, mPager.getChildCount());
        assertEquals("1", ((TextView) mPager.getChildAt(1)).getText().toString());
        mPager.getChildAt(4).performClick();
        assertEquals("4/2", mClicks.get(0));

        mPager.refreshSelectedPage(5);
        assertEquals(4, mPager.getChildCount());
        assertEquals("4", ((TextView) mPager.getChildAt(1)).getText().toString());
        assertEquals("5", ((TextView) mPager.getChildAt(2)).getText().toString());
        mPager.getChildAt(0).performClick();
        assertEquals("3/1", mClicks.get(1));
    }

    @Test
    public void onePageHidesThePager() {
        mPager.setup(15, 15, mCallback, 1, true);
        assertEquals(View.GONE, mPager.getVisibility());
        assertEquals(0, mPager.getChildCount());
    }
}
