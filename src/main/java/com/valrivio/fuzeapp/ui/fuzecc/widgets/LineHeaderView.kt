/*
 * Builds a header row by inflating the line title layout into this relative layout and filling its
 * label from XML attributes. The constructor reads a title string and an optional start icon from
 * the LineHeaderView styleable, then applies both to the label.
 */
package com.valrivio.fuzeapp.ui.fuzecc.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.microsoft.intune.mam.client.widget.MAMRelativeLayout

/**
 * Line header one textview
 */
class LineHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0) : MAMRelativeLayout(context, attrs, defStyle) {

    init {
        val root = inflate(context, R.layout.line_title, this)
        val label = root.findViewById<View>(R.id.label) as FuzeTextView
        val a = context.obtainStyledAttributes(attrs, R.styleable.LineHeaderView)
        val text: String?
        val resId: Int
        try {
            // index 1: title text, index 0: icon drawable
            text = a.getString(1)
            resId = a.getResourceId(0, 0)
        } finally {
            // Recycling in finally returns the typed array even if a read throws.
            a.recycle()
        }
        // A resource id of 0 means no icon attribute was set, so the label's drawables stay
        // untouched.
        if (resId != 0) {
            label.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
        }
        label.text = text
    }
}
