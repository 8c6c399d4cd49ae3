package com.valrivio.fuzeapp.ui.widget.banner

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valrivio.fuzeapp.R

/**
 * A one-line banner with an action, slid down at the top of a screen's banner area; it stays
 * until hidden, or for the duration (ms) when that is above 0.
 */
class FuzeSimpleSnackbar private constructor(private val parent: ViewGroup, private val view: View) {

    private val textView: TextView = view.findViewById(R.id.snackbar_text)
    private val actionView: TextView = view.findViewById(R.id.snackbar_action)
    private var duration = 0

    fun duration(duration: Int) = apply { this.duration = duration }

    fun backgroundColor(color: Int) = apply { view.setBackgroundColor(color) }

    fun actionButtonText(text: CharSequence, bold: Boolean) = apply {
        actionView.text = text
        actionView.setTypeface(null, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    fun text(text: String) = apply { textView.text = text }

    fun callback(callback: () -> Unit) = apply { actionView.setOnClickListener { callback() } }

    fun hide() {
        parent.removeView(view)
    }

    fun showDown() {
        if (view.parent == null) {
            parent.addView(view, 0)
        }
        view.translationY = -parent.resources.getDimension(R.dimen.quiet_mode_banner_padding) * 6
        view.animate().translationY(0f).start()
        if (duration > 0) {
            view.postDelayed({ hide() }, duration.toLong())
        }
    }

    companion object {
        @JvmStatic
        fun make(context: Context, parent: ViewGroup): FuzeSimpleSnackbar =
            FuzeSimpleSnackbar(parent, LayoutInflater.from(context).inflate(R.layout.fuze_simple_snackbar, parent, false))
    }
}
