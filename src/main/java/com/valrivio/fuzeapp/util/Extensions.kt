/*
 * Shared extensions for the app: list and string helpers, view visibility setters, a LiveData
 * observer that receives one value, a dialog show that tolerates state loss, and Parcel booleans
 * stored as ints.
 */
package com.valrivio.fuzeapp.util

import android.os.Parcel
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Returns a new list in which each element the predicate accepts is swapped for replacement.
 */
inline fun <T> List<T>.replace(replacement: T, block: (T) -> Boolean): List<T> {
    return map { if (block.invoke(it)) replacement else it }
}

internal inline fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: androidx.lifecycle.Observer<T>) {
    observe(lifecycleOwner, object : androidx.lifecycle.Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            // The anonymous wrapper is the registered observer, so it removes itself; the caller's
            // observer therefore sees only the first value delivered.
            removeObserver(this)
        }
    })
}
fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun ArrayList<String>.containsIgnoreCase(value: String): Boolean {
    forEach {
        if (it.equals(value, true))
            return true
    }
    return false
}

/**
 * Extension function to get only first and last word from string.
 */
fun String.firstAndLastWord(): String {
    var sanitizedString = this
    var first = ""
    var last = ""
    if (this.contains(" ")) {
        first = sanitizedString.substringBefore(" ")
        last = sanitizedString.substringAfterLast(" ")
        // Keeps the text before the first space and after the last, e.g. "Ann Marie Smith" becomes
        // "Ann Smith"; text without a space comes back unchanged.
        sanitizedString = "$first $last"
    }

    return sanitizedString
}

fun DialogFragment.showAllowingStateLoss(manager: FragmentManager, tag: String?) {
    val ft = manager.beginTransaction()
    ft.add(this, tag)
    // Committing allowing state loss avoids an exception after the host saved its state, but the
    // dialog can then be lost on restore.
    ft.commitAllowingStateLoss()
}

fun Parcel.writeBooleanCompat(value: Boolean) {
    writeInt(if (value) 1 else 0)
}

/**
 * Pairs with writeBooleanCompat in the same parcel order; any int other than 1 reads back as
 * false.
 */
fun Parcel.readBooleanCompat() = readInt() == 1

/**
 * Ellipsise the text to maxCharacterCount in case the text length is greater than maxCharacterCount.
 */
fun String.ellipsize(maxCharacterCount: Int): String {
  var title = this
  if (title.length > maxCharacterCount) {
    // For "Hello world" and 5 this gives "Hello…", so a result can be one character longer than
    // maxCharacterCount.
    title = title.substring(0, maxCharacterCount)
    title += "…"
  }

  return title
}

fun <T> List<T>.hasOnlyOneElement(): Boolean = size == 1
