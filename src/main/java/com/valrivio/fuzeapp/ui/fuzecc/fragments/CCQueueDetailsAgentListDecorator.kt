/*
 * Hands the drawable to FuzeItemDecorator and, because shouldIgnore returns false for every index,
 * excludes no item.
 */
package com.valrivio.fuzeapp.ui.fuzecc.fragments

import android.graphics.drawable.Drawable
import com.valrivio.fuzeapp.ui.base.FuzeItemDecorator

class CCQueueDetailsAgentListDecorator(drawable: Drawable) : FuzeItemDecorator(drawable) {
    override fun shouldIgnore(index: Int) : Boolean {
        return false
    }
}
