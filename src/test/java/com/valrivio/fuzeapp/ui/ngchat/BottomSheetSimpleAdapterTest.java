/*
 * Checks the simple sheet adapter, which shows the string half of each (id, text) pair. One holder
 * is created before setTextColor and setBackgroundColor are called and one after. Only the later
 * holder is expected to get red text and a blue background on root_layout; the earlier one keeps
 * the bottom_sheet_generic_text color. Colors must therefore be set before rows are created.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.widget.FrameLayout;

import com.valrivio.fuzeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Simple sheet rows show the text half; color overrides apply only to rows inflated after them. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetSimpleAdapterTest {

    @Test
    public void showsTextAndAppliesColorsToLaterRowsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        BottomSheetSimpleAdapter adapter = new BottomSheetSimpleAdapter(context,
                Collections.singletonList(new Pair<>(7, "Copy text")));
        FrameLayout parent = new FrameLayout(context);

        // Created before the color setters and never bound. It only shows that the setters do not
        // reach holders that already exist.
        BottomSheetSimpleAdapter.ItemHolder before = adapter.onCreateViewHolder(parent, 0);
        adapter.setTextColor(Color.RED);
        adapter.setBackgroundColor(Color.BLUE);
        BottomSheetSimpleAdapter.ItemHolder after = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(after, 0);

        assertEquals("Copy text", after.messageText.getText().toString());
        assertEquals(Color.RED, after.messageText.getCurrentTextColor());
        assertEquals(Color.BLUE,
                ((ColorDrawable) after.itemView.findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(context.getColor(R.color.bottom_sheet_generic_text),
                before.messageText.getCurrentTextColor());
    }
}
