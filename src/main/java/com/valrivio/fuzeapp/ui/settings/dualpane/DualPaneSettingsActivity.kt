/*
 * Hosts settings in two panes: a master fragment in the master container and detail screens in the
 * detail container. Preference clicks reach onPreferenceStartFragment, which hands off to
 * showDetailFragment; that method builds the fragment named by the preference and swaps it into
 * the detail container, or into the master container when the binding has no detail container.
 * Back handling depends on UiUtil.isTabletAndInLandscape: it either hides the detail pane and
 * resyncs the master selection, or closes the activity. The "MASTER_FRAGMENT" tag lets the master
 * be found again after recreation.
 */
package com.valrivio.fuzeapp.ui.settings.dualpane

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.valrivio.fuzeapp.R.id.detail_container
import com.valrivio.fuzeapp.R.id.master_container
import com.valrivio.fuzeapp.databinding.ActivitySettingsDualBinding
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity
import com.valrivio.fuzeapp.util.UiUtil

/**
 * Taking the preference-start callback means every nested preference screen opens through
 * showDetailFragment instead of the default handling.
 */
class DualPaneSettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        MasterSettingsFragment.SettingsListener {

    companion object {
        private fun onBackButtonClicked(activity: DualPaneSettingsActivity, view: View) {
            activity.onBackPressed()
        }

        const val ORIGIN = "ORIGIN"
        const val OPEN_SETTING = "OPEN_SETTING"
    }

    /**
     * Read only from the launching intent on first creation; nothing in this class saves it, so
     * after recreation it is null.
     */
    var origin: String? = null
    /**
     * A pending preference key that updateSelection opens once and then clears to null.
     */
    var openAtStart: String? = null
    private lateinit var binding: ActivitySettingsDualBinding
    private lateinit var masterFragment: MasterSettingsFragment

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        binding = ActivitySettingsDualBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On first creation the master is added under a tag; after recreation the fragment manager
        // has already restored it, so it is looked up by that tag, with a new instance as
        // fallback.
        if (savedInstanceState == null) {
            masterFragment = MasterSettingsFragment()
            supportFragmentManager.beginTransaction()
                    .replace(master_container, masterFragment, "MASTER_FRAGMENT")
                    .commit()
        } else {
            val fragment = supportFragmentManager.findFragmentByTag("MASTER_FRAGMENT")
            masterFragment = fragment as? MasterSettingsFragment ?: MasterSettingsFragment()
        }
        // Runs in both branches because the master may be a new or a restored instance, and either
        // one needs this activity as listener.
        masterFragment.setListener(this)

        val detailFragment = supportFragmentManager.findFragmentById(detail_container)

        // A detail fragment restored by the fragment manager needs its pane shown again.
        if (detailFragment != null) {
            binding.detailContainer.visibility = View.VISIBLE
        }

        // Intent extras are applied only on first creation, so recreation doesn't reopen the
        // initial setting.
        if (savedInstanceState == null) {
            if (intent != null && intent.hasExtra(OPEN_SETTING)) {
                masterFragment.setOpenAtStart(intent.getStringExtra(OPEN_SETTING))
            }
            if (intent != null && intent.hasExtra(ORIGIN)) {
                origin = intent.getStringExtra(ORIGIN)
            }
        }


        binding.toolbar.backButton.setOnClickListener { onBackButtonClicked(this, it) }
    }

    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        // Sends the result to whichever fragment holds the pane that showDetailFragment fills.
        val containerId = if (binding.detailContainer != null) detail_container else master_container
        val detailFragment = supportFragmentManager.findFragmentById(containerId)
        if (detailFragment != null && detailFragment.isAdded) {
            detailFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Outside tablet landscape, a count of 1 means the last detail screen is about to be
        // popped. The pane is hidden and the master selection refreshed, then super pops the
        // entry.
        if (!UiUtil.isTabletAndInLandscape(this) && supportFragmentManager.backStackEntryCount == 1) {
            binding!!.detailContainer.visibility = View.INVISIBLE
            updateSelection(masterFragment)
        } else if (shouldExitOnBack()) {
            finish()

            // Returning skips super.onBackPressed, so nothing is popped after finish.
            return
        }
        super.onBackPressed()
    }

    /*
        Only on tablets in landscape: the activity closes on back when the detail pane
        shows a MainSettingDetailFragment or the back stack is empty.
     */
    private fun shouldExitOnBack(): Boolean {
        if (!UiUtil.isTabletAndInLandscape(this))
            return false

        val fragment = supportFragmentManager.findFragmentById(detail_container)
        return fragment is MainSettingDetailFragment || supportFragmentManager.backStackEntryCount < 1
    }

    /**
     * Runs after the master updates its selection, so the fragment now in the pane can open the
     * pending preference.
     */
    fun updateSelection(fragment: Fragment) {
        masterFragment.updateSelection(fragment)
        val openAtStart = this.openAtStart
        if (openAtStart != null) {
            val containerId = if (binding.detailContainer != null) detail_container else master_container
            val basePref = supportFragmentManager.findFragmentById(containerId)
            if (basePref is BasePreferenceFragment) {
                basePref.openPreference(openAtStart)
            }
            this.openAtStart = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, preference: Preference): Boolean {
        showDetailFragment(caller, preference)
        return true
    }

    /**
     * The class name comes from pref.fragment and the arguments from the preference extras. With
     * addToBackStack false the screen replaces the current one, and back will not return to it.
     */
    fun showDetailFragment(caller: PreferenceFragmentCompat?, pref: Preference?, addToBackStack: Boolean = true) {
        val args = pref?.extras
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader,
                pref?.fragment.toString())

        fragment.arguments = args
        if (caller != null) {
            // The caller becomes the target with request code 0.
            fragment.setTargetFragment(caller, 0)
        }
        if (binding.detailContainer != null) {
            val transaction = supportFragmentManager.beginTransaction()
                    .replace(detail_container, fragment)
            if (addToBackStack) {
                // The back stack entry is named after the fragment class.
                transaction.addToBackStack(pref?.fragment)
            }
            transaction.commit()
            // The pane may have been hidden by onBackPressed, so it is made visible on each show.
            binding.detailContainer.visibility = View.VISIBLE
        } else {
            val transaction = supportFragmentManager.beginTransaction().replace(master_container, fragment)
            if (addToBackStack) {
                transaction.addToBackStack(pref?.fragment)
            }
            transaction.commit()
        }
    }

    override fun setTitle(title: String) {
        // The title goes to the toolbar's own text view.
        binding.toolbar.actionbarTitle.text = title
    }

    /**
     * A marker with no members; only its type is tested, in shouldExitOnBack.
     */
    interface MainSettingDetailFragment
}
