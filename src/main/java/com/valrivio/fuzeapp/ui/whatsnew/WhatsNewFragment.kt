/*
 * Shows the release notes dialog and records, in private shared preferences, the version name
 * whose notes were last opened, so isSeen can compare it with the installed version. The companion
 * opens the dialog through show, which a subclass reuses with its own instance. onCreate takes the
 * style from the overridable getDialogTheme, and the close view dismisses the dialog.
 */
package com.valrivio.fuzeapp.ui.whatsnew

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.valrivio.fuzeapp.R

/**
 * Full-screen notes of what changed in this version. Opening it marks the version's notes as seen.
 */
open class WhatsNewFragment : DialogFragment() {

    companion object {
        private const val TAG = "WhatsNewFragment"
        private const val PREFERENCES = "whats_new"
        private const val SEEN_VERSION = "seen.version"

        @JvmStatic
        fun open(activity: Activity) {
            show(activity, WhatsNewFragment())
        }

        /**
         * True once the notes of the installed version have been opened.
         */
        @JvmStatic
        fun isSeen(context: Context): Boolean {
            // A new release changes versionName, so its notes count as unseen until they are
            // opened again.
            return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(SEEN_VERSION, null) == versionName(context)
        }

        internal fun show(activity: Activity, fragment: WhatsNewFragment) {
            val fragmentManager = (activity as FragmentActivity).supportFragmentManager
            // The tag check keeps a second dialog from stacking when show runs again while one is
            // already on screen; the version is recorded either way.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                fragment.show(fragmentManager, TAG)
            }
            activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SEEN_VERSION, versionName(activity)).apply()
        }

        /**
         * Gives null when the package manager cannot find this package, and that null is then what
         * isSeen compares and stores.
         */
        private fun versionName(context: Context): String? {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, getDialogTheme())
    }

    /**
     * Full screen on phones.
     */
    protected open fun getDialogTheme(): Int = R.style.WhatsNewFullScreen

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.whats_new_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.whats_new_close).setOnClickListener { dismiss() }
    }
}
