/*
 * A RecyclerView that lays out reactions in a grid whose column count follows its own width.
 */
package com.valrivio.fuzeapp.ui.ngchat.reactions

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.util.UiUtil
import kotlin.math.max

class ReactionRow
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // Both the layout manager and the adapter are set in a posted runnable, so the adapter is
    // attached only after that runs.
    override fun setAdapter(adapter: Adapter<*>?) {

        //Layout manager assignment should happen after layout is created with width>0 for span count calculation
        post {
            layoutManager = GridLayoutManager(context, calcSpanCount(width))
            super.setAdapter(adapter)
        }
    }

    // There is one column per 50dp, with at least one. At 2x density, 50dp is 100px, so a width of
    // 430px gives 4 columns and a width of 0 gives 1.
    fun calcSpanCount(width: Int): Int {
        return max(1, (width / UiUtil.convertDpToPixel(50F)).toInt())
    }
}
