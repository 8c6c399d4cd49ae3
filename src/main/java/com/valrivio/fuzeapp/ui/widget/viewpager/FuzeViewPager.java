package com.valrivio.fuzeapp.ui.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager of fragment pages that keeps every page alive, tells its listener which page is shown,
 * and can refuse swipes so pages change only through setCurrentItem.
 */
public class FuzeViewPager extends ViewPager {

    public interface Listener {
        void onFragmentShown(int position);
    }

    private boolean mSwipeLocked;
    private Listener mListener;

    public FuzeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onFragmentShown(position);
                }
            }
        });
    }

    /**
     * Shows the adapter's pages, all of them kept alive so each page's fragment can be reached.
     */
    public void init(FuzeViewPagerAdapter adapter) {
        setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
        setAdapter(adapter);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        mSwipeLocked = swipeLocked;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !mSwipeLocked && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mSwipeLocked && super.onTouchEvent(event);
    }
}
