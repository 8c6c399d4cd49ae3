/*
 * Checks the message-action sheet adapter on Robolectric. It builds one action item with an icon
 * and one header item, then binds a holder for each by hand through onCreateViewHolder and
 * onBindViewHolder and asserts which child views show. It then hosts the same adapter in a
 * laid-out RecyclerView, clicks a real row, and reads the position the listener receives.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message-action sheet rows: action rows with icon, header rows without, clicks by position. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetAdapterTest {

    @Test
    public void showsActionAndHeaderRowsAndReportsTheClickedPosition() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The test expects the item built with true as its last argument to bind as an action row
        // with icon and checkmark. It expects the item built with false to bind as a header row,
        // with both hidden and its text in the grey2 color.
        List<BottomSheetAdapterItem> items = new ArrayList<>(Arrays.asList(
                new BottomSheetAdapterItem(1, "Reply", 0, R.drawable.ic_menu, 0, true),
                new BottomSheetAdapterItem(2, "Actions", 0, 0, 0, false)));
        BottomSheetAdapter adapter = new BottomSheetAdapter(context, items);
        FrameLayout parent = new FrameLayout(context);

        // Both holders are created with view type 0. The different visibilities the asserts expect
        // therefore come only from binding position 0 versus position 1.
        BottomSheetAdapter.ItemHolder action = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(action, 0);
        BottomSheetAdapter.ItemHolder header = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(header, 1);

        assertEquals("Reply", action.textView.getText().toString());
        assertEquals(View.VISIBLE, action.imageView.getVisibility());
        assertEquals(View.VISIBLE, action.checkmark.getVisibility());
        assertEquals(View.GONE, action.titleView.getVisibility());
        assertEquals(View.GONE, header.imageView.getVisibility());
        assertEquals(View.GONE, header.checkmark.getVisibility());
        assertEquals(context.getColor(R.color.grey2), header.textView.getCurrentTextColor());

        // The listener is looked up at click time, so one set after the rows exist still hears it.
        int[] clicked = {-2};
        // A one-element array lets the lambda record the position. It starts at -2, which is
        // neither valid position nor RecyclerView.NO_POSITION (-1), so any stray value fails the
        // assert.
        adapter.setOnItemClickListener((item, position) -> clicked[0] = position);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Exact 480 by 800 px specs plus a layout pass make the LinearLayoutManager attach both
        // rows as children, so getChildAt(1) is the row at adapter position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }
}
