package com.valrivio.fuzeapp.util.realwear

import android.view.View

/**
 * Gives the view the spoken command that WearHF matches against content descriptions.
 */
fun setRwContentDescription(view: View, description: Int) {
    view.contentDescription = view.context.getString(description)
}
