/*
 * Lets the drawer be dragged only while swiping is enabled. Down, up and cancel events still reach
 * DrawerLayout so its gesture state stays consistent, while other events, such as moves, are
 * swallowed.
 */
package com.valrivio.fuzeapp.ui.meetings.roster.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.drawerlayout.widget.DrawerLayout

/**
 * A DrawerLayout that can be locked and unlocked to prevent or allow the drawer to be opened by
 * dragging.
 */
class LockedDrawerLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : DrawerLayout(context, attrs, defStyle) {
    /**
     * Starts false, so dragging stays blocked until a caller turns it on.
     */
    var isSwipeEnabled = false

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = when {
        // A null event has a null action, so it is dropped unless swiping is enabled.
        isSwipeEnabled || event?.action in arrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL) -> super.onInterceptTouchEvent(event)
        else -> false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = when {
        isSwipeEnabled || event?.action in arrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL) -> super.onTouchEvent(event)
        else -> false
    }
}
