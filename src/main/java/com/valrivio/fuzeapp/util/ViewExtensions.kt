/*
 * Click-listener helpers for a ConstraintLayout Group that apply one listener to each view the
 * group references; the lambda overload wraps the function in a View.OnClickListener.
 */
package com.valrivio.fuzeapp.util

import android.view.View
import androidx.constraintlayout.widget.Group

private fun Group.setClickListenerOnReferences(listener: View.OnClickListener) {
    // Views are looked up from rootView, so referenced ids must resolve within that hierarchy.
    referencedIds.forEach { id -> rootView.findViewById<View>(id).setOnClickListener(listener) }
}

private inline fun invokeOnClick(noinline onClick: (view: View) -> Unit, view: View) {
    onClick.invoke(view)
}

fun Group.setAllOnClickListener(listener: View.OnClickListener) {
    // Deferred with post, so the views are looked up when the queued runnable runs, not at call
    // time.
    post { setClickListenerOnReferences(listener) }
}

fun Group.setAllOnClickListener(onClick: (view: View) -> Unit) = setAllOnClickListener(View.OnClickListener { invokeOnClick(onClick, view = it) })
