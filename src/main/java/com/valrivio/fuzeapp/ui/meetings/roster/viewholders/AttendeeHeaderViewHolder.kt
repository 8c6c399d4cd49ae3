/*
 * Binds a roster section header: it sets the title text and shows the action button only when a
 * button label resource is given, sending its clicks to the supplied callback.
 */
package com.valrivio.fuzeapp.ui.meetings.roster.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show

class AttendeeHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.header_title)
    lateinit var headerTitle: TextView
    @BindView(R.id.header_button)
    lateinit var headerButton: TextView

    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * The title and label are string resource ids; a null buttonTextRes means the header has no
     * action.
     */
    fun bind(titleRes: Int, buttonTextRes: Int?, onActionClick: () -> Unit) {
        headerTitle.setText(titleRes)
        if (buttonTextRes == null) {
            headerButton.hide()
        } else {
            headerButton.show()
            headerButton.setText(buttonTextRes)
        }
        // The listener is set even when the button is hidden, and it replaces any listener left
        // from an earlier bind of this recycled holder.
        headerButton.setOnClickListener { onActionClick() }
    }
}
