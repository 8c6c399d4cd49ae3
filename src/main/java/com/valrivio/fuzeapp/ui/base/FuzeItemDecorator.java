/*
 * Reserves a gap below each list row and paints a divider into it, skipping the rows a subclass
 * rules out through shouldIgnore. getItemOffsets and onDraw apply the same test: a divider is set,
 * the adapter position is known, and the row is not ignored. A row therefore gets a gap exactly
 * when a divider is drawn for it, and a null divider turns off both.
 */
package com.valrivio.fuzeapp.ui.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider under each row of a list, except the rows a subclass ignores.
 */
public abstract class FuzeItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public FuzeItemDecorator(@Nullable Drawable divider) {
        mDivider = divider;
    }

    /** True when the row at this adapter position gets no divider. */
    public abstract boolean shouldIgnore(int position);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows with NO_POSITION, such as rows being removed, get no extra space. Other rows get a
        // bottom gap equal to the divider's intrinsic height.
        if (mDivider != null && position != RecyclerView.NO_POSITION && !shouldIgnore(position)) {
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Dividers span the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || shouldIgnore(position)) {
                continue;
            }
            // RecyclerView places the decoration offset after the child's bottom margin, so the
            // divider starts there and fills the gap reserved in getItemOffsets.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
