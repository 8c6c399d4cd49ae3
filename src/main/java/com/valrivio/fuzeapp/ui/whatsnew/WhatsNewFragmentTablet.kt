package com.valrivio.fuzeapp.ui.whatsnew

import android.app.Activity

/**
 * The What's New notes as a floating dialog, for tablets.
 */
class WhatsNewFragmentTablet : WhatsNewFragment() {

    companion object {
        @JvmStatic
        fun open(activity: Activity) {
            show(activity, WhatsNewFragmentTablet())
        }
    }

    override fun getDialogTheme(): Int = 0
}
