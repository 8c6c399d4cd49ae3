package com.valrivio.fuzeapp.ui.widget.banner

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.valrivio.fuzeapp.R

/**
 * A one-line banner with an action, slid down at the top of a screen's banner area or up at its
 * bottom; it stays until hidden, or for the duration (ms) when that is above 0.
 */
class FuzeSimpleSnackbar private constructor(private val parent: ViewGroup, private val view: View) {

    private val textView: TextView = view.findViewById(R.id.snackbar_text)
    private val actionView: TextView = view.findViewById(R.id.snackbar_action)
    private val progressView: ProgressBar = view.findViewById(R.id.snackbar_progress)
    private var duration = 0

    fun duration(duration: Int) = apply { this.duration = duration }

    fun backgroundColor(color: Int) = apply { view.setBackgroundColor(color) }

    fun actionButtonText(text: CharSequence, bold: Boolean) = apply {
        actionView.text = text
        actionView.setTypeface(null, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    fun text(text: String) = apply { textView.text = text }

    fun text(@StringRes text: Int) = apply { textView.setText(text) }

    /** Shows (or hides) the given image as a progress indicator before the text. */
    fun progressBar(show: Boolean, @DrawableRes drawable: Int) = apply {
        progressView.indeterminateDrawable = ContextCompat.getDrawable(view.context, drawable)
        progressView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun callback(callback: () -> Unit) = apply { actionView.setOnClickListener { callback() } }

    fun hide() {
        parent.removeView(view)
    }

    fun showDown() = show(0, -1f)

    fun showUp() = show(-1, 1f)

    /** Adds the banner at index (-1: last) and slides it in from above (-1) or below (1). */
    private fun show(index: Int, direction: Float) {
        if (view.parent == null) {
            parent.addView(view, index)
        }
        view.translationY = direction * parent.resources.getDimension(R.dimen.quiet_mode_banner_padding) * 6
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
