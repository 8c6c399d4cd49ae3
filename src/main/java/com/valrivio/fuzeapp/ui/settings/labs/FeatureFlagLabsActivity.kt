/*
 * Hosts the Labs screen, which lists feature flags for editing and applies them. The adapter is
 * built at construction from the current flags, and rows edit its FeatureFlags object in place.
 * Save stores that object as an override and Reset clears the override; both start a forced
 * options refresh and show a progress dialog. The bus delivers CitadelFetchedEvent, which reloads
 * the adapter and closes the dialog. Bus registration and the coroutine scope last from create to
 * destroy.
 */
package com.valrivio.fuzeapp.ui.settings.labs

import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.CitadelFetchedEvent
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity
import com.squareup.otto.Subscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class FeatureFlagLabsActivity : BaseActivity(), CoroutineScope {
    /**
     * Runs the refresh on the main dispatcher. It is cancelled in onMAMDestroy so that a pending
     * refresh does not outlive the activity.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private var progressDialog: ProgressDialog? = null
    @BindView(R.id.recyclerview)
    lateinit var recyclerView: RecyclerView

    /**
     * Read once when the activity object is built, before onMAMCreate, so the adapter exists
     * before the RecyclerView is set up.
     */
    private var currentFlags: FeatureFlags = FeatureFlags.currentFeatureFlags
    private val adapter: LabsFeatureFlagsAdapter

    init {
        adapter = LabsFeatureFlagsAdapter(currentFlags)

    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Delivered only while registered on the bus. It dismisses whatever dialog save or reset
     * opened.
     */
    @Subscribe
    fun initFeatureFlags(ev: CitadelFetchedEvent) {
        currentFlags = FeatureFlags.currentFeatureFlags
        adapter.update(currentFlags)

        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_feature_flags)
        // Must run before setupRecyclerView, since recyclerView is a lateinit field filled here
        // and would throw if read earlier.
        ButterKnife.bind(this)

        BusProvider.getInstance().register(this)

        setupRecyclerView()
        setTitle(R.string.labs_title)
    }

    override fun onMAMDestroy() {
        BusProvider.getInstance().unregister(this)
        coroutineScope.cancel()
        // Dismissed here so that a dialog still waiting for the refresh does not outlive its
        // window.
        progressDialog?.dismiss()
        progressDialog = null

        super.onMAMDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    @OnClick(R.id.save)
    fun save() {
        SettingManager.getInstance().globalSettings.setLabsFeatureFlagsOverride(adapter.updated)

        launch {
            FuzeManager.getInstance().forceUpdateCitadelOptions()
        }

        progressDialog = ProgressDialog(this, R.style.FuzeProgressDialog)
        progressDialog?.show()
    }


    @OnClick(R.id.reset)
    fun resetToDefaults() {
        // Null clears the stored override before the refresh.
        SettingManager.getInstance().globalSettings.setLabsFeatureFlagsOverride(null)

        launch {
            FuzeManager.getInstance().forceUpdateCitadelOptions()
        }

        progressDialog = ProgressDialog(this, R.style.FuzeProgressDialog)
        progressDialog?.show()
    }
}
