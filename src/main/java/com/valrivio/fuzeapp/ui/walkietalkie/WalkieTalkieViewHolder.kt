/*
 * Holds the item container, the overflow button and the conversation id for a walkie-talkie
 * conversation row, with the views bound by ButterKnife when the holder is built.
 */
package com.valrivio.fuzeapp.ui.walkietalkie

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import butterknife.BindView
import butterknife.ButterKnife

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.ui.base.viewholders.BaseContactViewHolder

class WalkieTalkieViewHolder(view: View) : BaseContactViewHolder(view) {

    var conversationId: String? = null

    @BindView(R.id.inbox_item_container)
    lateinit var inboxItemContainer: ViewGroup

    @BindView(R.id.overflow_button)
    lateinit var overflowButton: ImageButton

    init {
        ButterKnife.bind(this, view)
    }
}
