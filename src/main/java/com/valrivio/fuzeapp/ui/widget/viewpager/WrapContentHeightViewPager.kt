/*
 * A ViewPager that can size its height to its tallest child, can have swiping turned off, and can
 * be given a fixed page-scroll duration. onMeasure reads wrapHeight on each measure pass, and the
 * two touch overrides read allowSwipe on each event. setDurationScroll swaps in an OwnScroller by
 * reflection.
 */
package com.valrivio.fuzeapp.ui.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager

class WrapContentHeightViewPager : ViewPager {

    /**
     * When false, both touch overrides return false without calling super, so the pager neither
     * intercepts nor handles drags.
     */
    var allowSwipe = true
    /**
     * Read on every onMeasure; when false, the parent's height spec is passed through unchanged.
     */
    var wrapHeight = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Short-circuits, so super is not consulted at all while swiping is off.
        return allowSwipe && super.onInterceptTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var hMeasureSpec = heightMeasureSpec
        if (wrapHeight) {
            var maxMeasuredHeight = 0
            for (i in 0 until childCount) {
                // Measuring with an UNSPECIFIED height lets each child report its natural height
                // instead of being clamped to the pager's spec.
                val measureSpecChild = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                val child = getChildAt(i)
                child.measure(widthMeasureSpec, measureSpecChild)
                val childMeasuredHeight = child.measuredHeight
                if (childMeasuredHeight > maxMeasuredHeight) {
                    maxMeasuredHeight = childMeasuredHeight
                }
            }
            // For example, children of 120, 300 and 180 px give an EXACTLY 300 spec; with no
            // children, the height becomes 0.
            hMeasureSpec = MeasureSpec.makeMeasureSpec(maxMeasuredHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, hMeasureSpec)
    }

    /**
     * super is called only when allowSwipe is true, so the pager's own drag handling runs only then.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return allowSwipe && super.onTouchEvent(event)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setDurationScroll(duration: Int) {
        try {
            // Replaces ViewPager's private scroller field so the scroll duration can be fixed
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("w")
            scroller.isAccessible = true
            val interpolator = OwnScroller(context, duration)
            scroller.set(this, interpolator)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A decelerating Scroller whose scrolls always last the duration given at construction.
     */
    class OwnScroller(
        context: Context?,
        private val duration: Int
    ) : Scroller(context, DecelerateInterpolator()) {
        override fun startScroll(
            startX: Int,
            startY: Int,
            dx: Int,
            dy: Int,
            scrollDuration: Int
        ) {
            // The caller's scrollDuration is ignored and the fixed duration is used instead.
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }
}
