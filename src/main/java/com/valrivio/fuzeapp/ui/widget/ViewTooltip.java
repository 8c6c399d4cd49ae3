/*
 * Each on() call makes a fresh builder whose setters only record style, text and behaviour. show()
 * then wraps the text view in a wrap-content popup, works out its offset from the anchor, and
 * starts the optional timer. Every way of closing goes through the popup's dismiss listener, which
 * clears pending timers and calls onHide. The offsets use the anchor's width and height, so they
 * are only right once the anchor has been laid out.
 */
package com.valrivio.fuzeapp.ui.widget;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble shown next to a view (in a popup window), built with chained calls: {@code
 * ViewTooltip.on(view).text(...).show()}. It closes on {@link #close()}, after its duration, or on a
 * tap when clickToHide is set.
 */
public class ViewTooltip {

    public enum ALIGN {
        START, CENTER, END
    }

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public interface ListenerDisplay {
        void onDisplay(View view);
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    private final View mAnchor;
    private final TextView mText;
    private final GradientDrawable mBackground = new GradientDrawable();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ALIGN mAlign = ALIGN.CENTER;
    private Position mPosition = Position.TOP;
    private boolean mClickToHide;
    private long mDuration;
    private boolean mShadow = true;
    private ListenerDisplay mOnDisplay;
    private ListenerHide mOnHide;
    private PopupWindow mPopup;

    private ViewTooltip(View anchor) {
        mAnchor = anchor;
        mText = new TextView(anchor.getContext());
        // 8dp converted to pixels with the screen density, for example 16 px at density 2; the
        // left and right sides get twice that.
        int padding = (int) (8 * anchor.getResources().getDisplayMetrics().density);
        mText.setPadding(2 * padding, padding, 2 * padding, padding);
        mText.setBackground(mBackground);
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip align(ALIGN align) {
        mAlign = align;
        return this;
    }

    public ViewTooltip position(Position position) {
        mPosition = position;
        return this;
    }

    public ViewTooltip corner(int corner) {
        mBackground.setCornerRadius(corner);
        return this;
    }

    public ViewTooltip textColor(int color) {
        mText.setTextColor(color);
        return this;
    }

    public ViewTooltip text(String text) {
        mText.setText(text);
        return this;
    }

    public ViewTooltip color(int color) {
        mBackground.setColor(color);
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        mClickToHide = clickToHide;
        return this;
    }

    /** Closes the tooltip after this many milliseconds; 0 keeps it open. */
    public ViewTooltip duration(long duration) {
        mDuration = duration;
        return this;
    }

    public ViewTooltip withShadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }

    public ViewTooltip onDisplay(ListenerDisplay listener) {
        mOnDisplay = listener;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listener) {
        mOnHide = listener;
        return this;
    }

    public void show() {
        // -2 is WRAP_CONTENT for both width and height, so the popup takes the size of the text.
        mPopup = new PopupWindow(mText, -2, -2);
        mPopup.setElevation(mShadow ? 8 : 0);
        mPopup.setOnDismissListener(() -> {
            // Drops the pending auto-close so it cannot fire after the tooltip has already been
            // closed another way.
            mHandler.removeCallbacksAndMessages(null);
            if (mOnHide != null) {
                mOnHide.onHide(mText);
            }
        });
        if (mClickToHide) {
            mText.setOnClickListener(v -> close());
        }
        // Measuring with unspecified specs (0) gives the text's natural size, which the offsets
        // need before the popup has laid it out.
        mText.measure(0, 0);
        // This is the horizontal offset from the anchor's left edge. START lines up the left
        // edges, END the right edges, and CENTER centres the bubble; for example, an anchor of 200
        // px and a text of 80 px give 120 for END and 60 for CENTER.
        int x = mAlign == ALIGN.START ? 0 : mAlign == ALIGN.END ? mAnchor.getWidth() - mText.getMeasuredWidth()
                : (mAnchor.getWidth() - mText.getMeasuredWidth()) / 2;
        switch (mPosition) {
            case TOP:
                // showAsDropDown places the popup below the anchor, so moving up by the anchor
                // height plus the text height puts it just above; for example, an anchor of 48 and
                // a text of 40 give -88.
                mPopup.showAsDropDown(mAnchor, x, -mAnchor.getHeight() - mText.getMeasuredHeight(), Gravity.START);
                break;
            case LEFT:
                // Moving up by the anchor height lines up the tops, and the negative text width
                // puts the bubble to the anchor's left.
                mPopup.showAsDropDown(mAnchor, -mText.getMeasuredWidth(), -mAnchor.getHeight(), Gravity.START);
                break;
            case RIGHT:
                mPopup.showAsDropDown(mAnchor, mAnchor.getWidth(), -mAnchor.getHeight(), Gravity.START);
                break;
            default:
                // BOTTOM lands here: straight below the anchor, with the aligned x.
                mPopup.showAsDropDown(mAnchor, x, 0, Gravity.START);
        }
        if (mOnDisplay != null) {
            mOnDisplay.onDisplay(mText);
        }
        if (mDuration > 0) {
            mHandler.postDelayed(this::close, mDuration);
        }
    }

    public void close() {
        // Does nothing before show or once dismissed, so both the timer and a tap can call it.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }
}
