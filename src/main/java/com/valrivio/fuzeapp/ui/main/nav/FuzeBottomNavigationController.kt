/*
 * Wraps a BottomNavigationView: at construction it rebuilds the menu from R.menu.navigation, drops
 * items the user's capabilities disable, hangs a badge view under each remaining item and, for the
 * RW flavor, sets labels and item content descriptions. Selections come back through
 * onNavigationItemSelected, which recolors the bar, cross-fades its background, reports the Tab
 * and its visible index to the registered callback, logs a MixPanel event and sets the status bar
 * color. Badge counts are pushed in from outside. The calls badge shows the sum of two stored
 * counts, so either setter can refresh it alone.
 */
package com.valrivio.fuzeapp.ui.main.nav

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.capabilities.UserCapabilities
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor
import com.valrivio.fuzeapp.ui.base.BottomNavBehavior
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.util.FlavorUtils
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.SdkUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

@Suppress("RestrictedApi")
class FuzeBottomNavigationController(private val mActivity: Activity, private val mBottomNavigationView: BottomNavigationView) : BottomNavigationView.OnNavigationItemSelectedListener {
    companion object {
        /**
         * Milliseconds passed to TransitionDrawable.startTransition for each background
         * cross-fade.
         */
        private const val TRANSITION_DURATION = 300
    }

    /**
     * Stays null until setCallback, so selections before then are only styled and tracked.
     */
    private var callback: NavigationItemCallback? = null
    /**
     * Assigned in setupItems only when the matching item survives hideDisabledItems; calls and cc
     * can be removed, which is why code reading those two badges checks isInitialized first.
     */
    private lateinit var recentBadge: TextView
    private lateinit var callingBadge: TextView
    private lateinit var ccBadge: TextView
    /**
     * Drawable currently on the bar; transitionBackground uses it as the fade's starting layer.
     */
    private var backgroundId: Int = R.drawable.bottom_bar_background
    /**
     * Stored separately from voicemailCount so either setter can show the sum.
     */
    private var callCount = 0
    private var voicemailCount = 0

    /**
     * The call capability removes both the calls and dialer items. This runs before the badge
     * loop, which walks the remaining items by position.
     */
    private fun hideDisabledItems() {
        val menu = mBottomNavigationView.menu
        if (!UserCapabilities.isCallFeatureEnabled()) {
            menu.removeItem(R.id.navigation_calls)
            menu.removeItem(R.id.navigation_dialer)
        }
        if (!UserCapabilities.isFuzeCCEnabled()) {
            menu.removeItem(R.id.navigation_cc)
        }
    }

    /**
     * Returns the position among the items still in the menu, so removed items shift later
     * positions down. An id that is not found yields 0, the same as the first item.
     */
    private fun indexOfItemId(id: Int): Int {
        for (i in 0 until mBottomNavigationView.menu.size()) {
            if (mBottomNavigationView.menu.getItem(i).itemId == id)
                return i
        }
        return 0
    }


    /**
     * With equal ids nothing happens, so moving between tabs that share a background does not
     * restart a fade. Otherwise a two-layer drawable fades from the old layer to the new one.
     */
    private fun transitionBackground(newBackgroundId: Int) {
        val oldBackgroundId = backgroundId
        if (newBackgroundId != oldBackgroundId) {
            val transitionDrawable = TransitionDrawable(arrayOf<Drawable>(ResourceUtils.getDrawable(oldBackgroundId), ResourceUtils.getDrawable(newBackgroundId)))
            mBottomNavigationView.background = transitionDrawable
            transitionDrawable.startTransition(TRANSITION_DURATION)
            backgroundId = newBackgroundId
        }
    }

    private fun setIconTint(itemId: Int) {
        // The negative attribute matches the unchecked state, so unchecked icons get the inactive
        // color and the checked icon the active one.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)

            ), intArrayOf(
                ResourceUtils.getColor(R.color.bottom_bar_inactive),
                ResourceUtils.getColor(R.color.bottom_bar_active)
            )
        )
        mBottomNavigationView.itemIconTintList = colorStateList
    }

    private fun setTextColor(color: Int) {
        // A single-color list applies to every state, so checked and unchecked labels all take
        // this color.
        mBottomNavigationView.setItemTextColor(ColorStateList.valueOf(ResourceUtils.getColor(color)))
    }

    /**
     * Read live from the view; no copy is kept here.
     */
    val currentId: Int
        get() = mBottomNavigationView.selectedItemId

    @get:SuppressLint("RestrictedApi")
    val selectedTab: Tab
        get() = when(currentId) {
            R.id.navigation_calls -> Tab.CALLS
            R.id.navigation_dialer -> Tab.DIALER
            R.id.navigation_meetings -> Tab.MEETING
            R.id.navigation_cc -> Tab.FUZECC
            else -> Tab.RECENT
        }

    /**
     * Runs after the property initializers above, so backgroundId and both counts are already set.
     */
    init {
        setupItems()
    }

    @SuppressLint("RestrictedApi")
    private fun setupItems() {
        // Clearing first keeps inflateMenu from appending a second set of items.
        mBottomNavigationView.menu.clear()
        mBottomNavigationView.inflateMenu(R.menu.navigation)
        hideDisabledItems()

        // Assumes the first child is the material menu view; the cast throws otherwise.
        val menuView = mBottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        if (FlavorUtils.isRW()) {
            // labels always shown
            menuView.setLabelVisibilityMode(1)
        }
        // Menu index i lines up with menuView child i because the menu view is built from the
        // current menu order.
        for (i in 0 until mBottomNavigationView.menu.size()) {
            val iconView = menuView.getChildAt(i) as BottomNavigationItemView
            val item = mBottomNavigationView.menu.getItem(i)

            // With attachToRoot true the call returns iconView itself, so findViewById below
            // searches the whole item view for the badge.
            val notificationBadge = LayoutInflater.from(mActivity).inflate(R.layout.notification_badge, iconView, true)
            when(item.itemId) {
                R.id.navigation_calls -> {
                    callingBadge = notificationBadge.findViewById<View>(R.id.notifications_badge) as FuzeTextView
                }
                R.id.navigation_cc -> {
                    ccBadge = notificationBadge.findViewById<View>(R.id.notifications_badge) as FuzeTextView
                }
                R.id.navigation_recent -> {
                    recentBadge = notificationBadge.findViewById<View>(R.id.notifications_badge) as FuzeTextView
                }
                else -> {}
            }

            if (FlavorUtils.isRW()) {
                // MenuItem content descriptions need Oreo
                if (!SdkUtils.hasOreo()) continue

                val description = when(item.itemId) {
                    R.id.navigation_calls -> ResourceUtils.getString(R.string.lkid_feedback_subject_calling)
                    R.id.navigation_cc -> ResourceUtils.getString(R.string.lkid_contact_center)
                    R.id.navigation_dialer -> ResourceUtils.getString(R.string.main_tab_dialer)
                    R.id.navigation_meetings -> ResourceUtils.getString(R.string.lkid_meetings)
                    R.id.navigation_recent -> ResourceUtils.getString(R.string.krecents)
                    else -> continue
                }
                val announcement = "hf_no_number|hf_use_description|$description"
                item.contentDescription = announcement
            }
        }
        // Registered after setup, so nothing done above reaches the callback.
        mBottomNavigationView.setOnNavigationItemSelectedListener(this)

        transitionBackground(R.drawable.bottom_bar_background)

        setIconTint(mBottomNavigationView.selectedItemId)
    }

    /**
     * Does nothing unless the view sits in a CoordinatorLayout whose behavior is a
     * BottomNavBehavior; expand works the same way.
     */
    fun collapse() {
        ((mBottomNavigationView.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomNavBehavior)?.collapse(mBottomNavigationView)
    }

    fun expand() {
        ((mBottomNavigationView.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomNavBehavior)?.expand(mBottomNavigationView)
    }

    fun hide() {
        // GONE also removes the bar from layout; show restores VISIBLE.
        mBottomNavigationView.visibility = View.GONE
    }

    /**
     * Dialer returns early after setting the dialer status bar color. The other known tabs fall
     * through to the default color at the end. Unknown ids return true without styling. Returning
     * true lets the view mark the item selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        setIconTint(item.itemId)
        when(item.itemId) {
            R.id.navigation_calls -> {
                transitionBackground(R.drawable.bottom_bar_background)
                setTextColor(R.color.bottom_bar_active)
                // The index is the item's position among visible items, not the Tab ordinal.
                callback?.onNavigationItemSelected(Tab.CALLS, indexOfItemId(item.itemId))
                MixPanelManager.getInstance().trackNavigation("calls")
            }
            R.id.navigation_cc -> {
                transitionBackground(R.drawable.bottom_bar_background)
                setTextColor(R.color.bottom_bar_active)
                callback?.onNavigationItemSelected(Tab.FUZECC, indexOfItemId(item.itemId))
                MixPanelManager.getInstance().trackNavigation("contactCenter")
                MixPanelManager.getInstance().trackSupervisionEvent(MixPanelManager.OPEN_MANAGE_QUEUES, null)
            }
            R.id.navigation_dialer -> {
                transitionBackground(R.drawable.bottom_bar_dialer_background)
                setTextColor(R.color.bottom_bar_dialer_active)
                callback?.onNavigationItemSelected(Tab.DIALER, indexOfItemId(item.itemId))
                MixPanelManager.getInstance().trackNavigation("dialpad")
                setStatusBarColor(R.color.dialer_statusbar_bg)
                return true
            }
            R.id.navigation_recent -> {
                transitionBackground(R.drawable.bottom_bar_background)
                setTextColor(R.color.bottom_bar_active)
                callback?.onNavigationItemSelected(Tab.RECENT, indexOfItemId(item.itemId))
                MixPanelManager.getInstance().trackNavigation("recent")
            }
            R.id.navigation_meetings -> {
                transitionBackground(R.drawable.bottom_bar_background)
                setTextColor(R.color.bottom_bar_active)
                callback?.onNavigationItemSelected(Tab.MEETING, indexOfItemId(item.itemId))
                MixPanelManager.getInstance().trackNavigation("meetings")
            }
            else -> return true
        }
        setStatusBarColor(R.color.statusbar_bg)
        return true
    }

    /**
     * A count of 0 hides the badge; any other value shows it with that number. For CALLS with
     * voicemailCount 3 and count 2 the badge reads "5". The count is stored even when the calls
     * badge does not exist. MEETING and DIALER have no badge and are ignored.
     */
    fun setBadgeCount(tab: Tab, count: Int) {
        when(tab) {
            Tab.RECENT  -> {
                if (count != 0) {
                    recentBadge.visibility = View.VISIBLE
                } else {
                    recentBadge.visibility = View.GONE
                }
                recentBadge.text = count.toString()
            }
            Tab.CALLS -> {
                callCount = count
                if (::callingBadge.isInitialized) {
                    callingBadge.run {
                        if ((voicemailCount + callCount) != 0) {
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                        text = (voicemailCount + callCount).toString()
                    }
                }
            }
            Tab.FUZECC -> {
                if (::ccBadge.isInitialized) {
                    ccBadge.run {
                        if (count != 0) {
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                        text = count.toString()
                    }
                }
            }
            else -> {
                // ignore
            }
        }
    }

    fun setCallback(callback: NavigationItemCallback) {
        this.callback = callback
    }

    /**
     * Setting selectedItemId goes through the view's selection handling, so the listener styling
     * and callback run as for a tap.
     */
    fun setCurrentId(id: Int) {
        mBottomNavigationView.selectedItemId = id
    }

    /**
     * Out-of-range indexes are ignored. The index counts visible items, matching the indexes sent
     * to the callback.
     */
    fun setPosition(index: Int) {
        if (index in 0..(mBottomNavigationView.menu.size() - 1)) {
            mBottomNavigationView.menu.getItem(index)?.run {
                mBottomNavigationView.selectedItemId = itemId
            }
        }
    }

    fun setStatusBarColor(color: Int) {
        // Left unchanged while ActivityLifecycleMonitor reports an active call or meeting.
        if (!ActivityLifecycleMonitor.getInstance().isOnCallOrMeeting) {
            UiUtil.setStatusBarColor(mActivity, ResourceUtils.getColor(mActivity, color))
        }
    }

    fun setVoicemailBadgeCount(count: Int) {
        // For example, voicemail 0 with callCount 0 hides the calls badge, and voicemail 1 with
        // callCount 0 shows "1".
        voicemailCount = count
        if (::callingBadge.isInitialized) {
            callingBadge.run {
                if ((voicemailCount + callCount) == 0) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }
                text = (voicemailCount + callCount).toString()
            }
        }
    }

    fun show() {
        mBottomNavigationView.visibility = View.VISIBLE
    }

    /**
     * Receives the selected Tab and its position among the visible menu items.
     */
    interface NavigationItemCallback {
        fun onNavigationItemSelected(tab: Tab, index: Int)
    }

    /**
     * Ids that match no case map to RECENT in selectedTab.
     */
    enum class Tab {
        RECENT,
        CALLS,
        MEETING,
        DIALER,
        FUZECC
    }
}
