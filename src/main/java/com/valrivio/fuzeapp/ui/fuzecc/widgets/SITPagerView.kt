/*
 * Draws a centred row with a previous arrow, up to three numbered page buttons from the current
 * batch, and a next arrow. setup stores the item count, callback, start page and pager position,
 * rounds items over items per page up to a page count, and hides the view when there is at most
 * one page. refreshSelectedPage rebuilds every child from selectedPage and pageBatch. Clicks only
 * change those two fields and report them through the callback, so the row is redrawn only when
 * refreshSelectedPage is called again. Batches group pages in threes: batch 2 shows pages 4 to 6.
 */
package com.valrivio.fuzeapp.ui.fuzecc.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.invisible
import com.valrivio.fuzeapp.util.show
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.UiUtil

/*
 * the default pager appears on the bottom : ----------1 2 3 >---------
 */
class SITPagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    var itemNumber = 0
    var callback: SITPagerViewCallback? = null
    var bottomPager = false
    /**
     * 1-based page number that gets the white, selected style.
     */
    private var selectedPage = 1
    /**
     * 1-based index of the group of ITEMS_PP pages currently shown.
     */
    private var pageBatch = 1

    /**
     * Only stores the value; the buttons change on the next refreshSelectedPage call.
     */
    fun setSelectedPage(page: Int) { selectedPage = page }

    fun setPageBatch(batch: Int) { pageBatch = batch }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * refresh the selected page.
     *
     * @param pageNumber number of pages total
     */
    fun refreshSelectedPage(pageNumber: Int) {
        // Every call starts from an empty row, so views and listeners from the previous call are
        // dropped.
        removeAllViews()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val lParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lParams.marginStart = 10
        lParams.marginEnd = 10
        val arrowParam = LayoutParams(
            UiUtil.convertDpToPixel(35f).toInt(),
            UiUtil.convertDpToPixel(45f).toInt()
        )

        // Arrow prev
        val prev = inflater.inflate(R.layout.sit_page_forward, null) as View
        // Same layout as the next arrow, turned to point backwards.
        prev.rotation = 180f
        prev.layoutParams = arrowParam
        if (selectedPage > 1) {
            prev.setOnClickListener {
                // Going back from the first page of a batch moves to the previous batch: from page
                // 4 (4 % 3 == 1) the batch drops from 2 to 1 and page 3 is selected.
                if (selectedPage % ITEMS_PP == 1) {
                    pageBatch--
                }
                selectedPage--
                callback?.onPageClicked(selectedPage, pageBatch, bottomPager)
            }
        } else {
            prev.invisible()
        }
        addView(prev)
        // With fewer than three pages, only that many slots are drawn.
        val max = Math.min(ITEMS_PP, pageNumber)
        // numbers
        (1..max).forEach {
            // Example: batch 2 maps slots 1..3 to pages 4..6; with 5 pages, page 6 is dropped by
            // the check below.
            val realIndex = if (pageBatch > 1) it + ITEMS_PP * (pageBatch - 1) else it
            if (realIndex > pageNumber) {
                // Skips only this slot, like continue.
                return@forEach
            }
            val number = inflater.inflate(R.layout.sit_page_number, null) as FuzeTextView
            number.layoutParams = lParams
            number.text = realIndex.toString()
            if (realIndex == selectedPage) {
                number.setTextColor(ResourceUtils.getColor(context, R.color.white))
                number.isSelected = true
            } else {
                number.setTextColor(ResourceUtils.getColor(context, R.color.grey4))
                number.isSelected = false
            }
            number.setOnClickListener {
                // A number click keeps the current batch, since the number belongs to it.
                selectedPage = realIndex
                callback?.onPageClicked(selectedPage, pageBatch, bottomPager)
            }
            addView(number)
        }


        // Arrow next
        val next = inflater.inflate(R.layout.sit_page_forward, null) as View
        next.layoutParams = arrowParam
        // The next arrow is active only while pages remain after the selected one.
        if (selectedPage < pageNumber) {
            next.setOnClickListener {
                // Going forward from the last page of a batch starts the next one: from page 3 the
                // batch becomes 2 and page 4 is selected.
                if (selectedPage % ITEMS_PP == 0) {
                    pageBatch++
                }
                selectedPage++
                callback?.onPageClicked(selectedPage, pageBatch, bottomPager)
            }
        } else {
            next.invisible()
        }
        addView(next)


    }

    /**
     * Setup the pagerview.
     *
     * @param nbItems       total number of items (contact, recording, favs)
     * @param itemPerPage   number of items per page
     * @param callback      callback to call when the page changed
     * @param pageUndefined initial page
     * @param bottombottomPager   position the pager if it is the bottom of the fragment or not
     */
    fun setup(
        nbItems: Int,
        itemPerPage: Int,
        callback: SITPagerViewCallback,
        pageUndefined: Int,
        bottombottomPager: Boolean = false
    ) {
        this.itemNumber = nbItems
        this.callback = callback
        // pageBatch is not changed here and keeps its earlier value.
        selectedPage = pageUndefined
        bottomPager = bottombottomPager

        // Example: 7 items at 3 per page gives ceil(2.33) = 3 pages.
        val pageNumber = Math.ceil(itemNumber.toDouble() / itemPerPage.toDouble()).toInt()
        if (pageNumber <= 1) {
            hide()
        } else {
            show()
            refreshSelectedPage(pageNumber)
        }
    }

    interface SITPagerViewCallback {
        fun onPageClicked(selectedPage: Int, pageBatch: Int, isBottomPager: Boolean)
    }


    companion object {

        // number of pages / SITpagerview
        private val ITEMS_PP = 3
    }


}
