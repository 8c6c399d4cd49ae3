/*
 * Groups the search results by comparing each row's header text with the row above it, reserves a
 * band above each row that starts a group, and draws the header text on a coloured background in
 * that band. After the rows are drawn, the header of the first visible row is painted at the top
 * of the list. When the next group's header comes close, that pinned header moves up with it. The
 * adapter's getHeaderText is the only source of both the grouping and the text, so groups exist
 * only among rows that sit next to each other.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;

/**
 * Draws the header of each group of search results above its first row, and keeps the header of
 * the group at the top of the list there while it scrolls, pushed up by the next one.
 */
public class CustomStickyDecorator extends RecyclerView.ItemDecoration {

    private final ChatSearchRecyclerAdapter mAdapter;
    private final float mDensity;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackground = new Paint();

    public CustomStickyDecorator(ChatSearchRecyclerAdapter adapter) {
        mAdapter = adapter;
        // Sizes are in dp and are scaled by density: a 13dp font, a 28dp band and a 16dp text
        // inset. For example, density 2 gives a band of round(56.0) = 56 px.
        mDensity = adapter.mActivity.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(13 * mDensity);
        mTextPaint.setColor(ContextCompat.getColor(adapter.mActivity, R.color.generic_text_color));
        mBackground.setColor(ContextCompat.getColor(adapter.mActivity, R.color.chat_reaction_bg));
    }

    private int headerHeight() {
        return Math.round(28 * mDensity);
    }

    private boolean startsGroup(int position) {
        // Two runs of rows with the same header but with another group between them count as
        // separate groups, each with its own band; each call formats the header strings again.
        return position == 0 || !mAdapter.getHeaderText(position).equals(mAdapter.getHeaderText(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that are being removed or animated have no adapter position, so they get no band.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = headerHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int sticky = RecyclerView.NO_POSITION;
        int stickyTop = 0;
        boolean pushed = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The first visible child with a position supplies the pinned header, even when it
            // starts a group, and it is not given its own header here. Its header is drawn last,
            // so it covers any header drawn in its place.
            if (sticky == RecyclerView.NO_POSITION) {
                sticky = position;
            } else if (startsGroup(position)) {
                int top = child.getTop() - headerHeight();
                drawHeader(canvas, parent, position, top);
                if (!pushed) {
                    // Only the first such header pushes the pinned one. With a 56 px band and that
                    // row's top at 80, its header starts at 24 and stickyTop becomes min(0, 24 -
                    // 56) = -32, so the pinned header slides up by 32 px. When the result is 0 or
                    // more, the header stays at 0.
                    stickyTop = Math.min(0, top - headerHeight());
                    pushed = true;
                }
            }
        }
        if (sticky != RecyclerView.NO_POSITION) {
            drawHeader(canvas, parent, sticky, stickyTop);
        }
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, int position, int top) {
        canvas.drawRect(parent.getLeft(), top, parent.getRight(), top + headerHeight(), mBackground);
        // The baseline is the middle of the band minus the average of descent and a negative
        // ascent, which centres the glyphs vertically.
        canvas.drawText(mAdapter.getHeaderText(position), 16 * mDensity,
                top + headerHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
