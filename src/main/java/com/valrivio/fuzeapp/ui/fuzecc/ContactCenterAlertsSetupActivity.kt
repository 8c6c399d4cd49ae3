/*
 * Runs the alert setup screen for one call queue: it lists the queue's alerts, offers an inline
 * form to add one, and forwards edits and deletions to the view model. The queue comes from the
 * intent extras and builds the view model; the view model's queueAlerts LiveData then refreshes
 * the list, the add button and the spinner of alert types on every change. In the form, picking a
 * type sets labels and input limits, and each keystroke reruns updateConfirmState, which turns the
 * confirm button on only while the thresholds validate. Confirming builds an AlertRules, hands it
 * to createAlert and resets the form. Back navigation asks the user to discard while the form is
 * open or an alert is in edit.
 */
package com.valrivio.fuzeapp.ui.fuzecc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.View.VISIBLE
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.databinding.ContactcenterAlertsSetupActivityBinding
import com.valrivio.fuzeapp.domain.model.call_queues.CallQueue
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert.CCAlertType
import com.valrivio.fuzeapp.domain.model.sit.AlertRules
import com.valrivio.fuzeapp.domain.model.sit.QueueAlerts
import com.valrivio.fuzeapp.ui.base.FuzeItemDecorator
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity
import com.valrivio.fuzeapp.ui.fuzecc.adapters.AlertsListAdapter
import com.valrivio.fuzeapp.ui.fuzecc.adapters.AlertsListAdapter.AlertsCallback
import com.valrivio.fuzeapp.ui.fuzecc.adapters.AlertsSelectorAdapter
import com.valrivio.fuzeapp.ui.fuzecc.utils.InputFilterMinMax
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.alerts.ContactCenterAlertsViewModel
import com.valrivio.fuzeapp.ui.fuzecc.viewmodels.alerts.ContactCenterAlertsViewModelFactory
import com.valrivio.fuzeapp.ui.widget.FuzeEditText
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.StringUtils.getFormattedStringApplayer
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show

class ContactCenterAlertsSetupActivity : BaseActivity(), AlertsCallback {
    /**
     * Assigned only in onMAMCreate and only when a queue was passed in; setupSpinner and the
     * LiveData observer read it, so they run after it is set.
     */
    lateinit var viewModel: ContactCenterAlertsViewModel
    /**
     * Filled from the QUEUE_BUNDLE_EXTRA intent extra; its attributes.queueName goes into new
     * alerts and its displayName into the title and toolbar.
     */
    var queue: CallQueue? = null
    private lateinit var binding: ContactcenterAlertsSetupActivityBinding
    private lateinit var spinnerAdapter: AlertsSelectorAdapter
    /**
     * Set to the activity itself and used as the lifecycle owner of the queueAlerts observer.
     */
    private lateinit var owner: LifecycleOwner
    /**
     * Passing this as the AlertsCallback sends row edits to onAlertEdited and delete taps to
     * onDeleteClicked.
     */
    private val alertsAdapter = AlertsListAdapter(this)

    /**
     * Called from the queueAlerts observer after each list change, so the spinner offers only the
     * types the view model reports in missingAlerts.
     */
    private fun fillMissingAlerts() {
        // Captured before the refill so the type at the same position can be compared afterwards;
        // it is null while the spinner is empty.
        val previousType = binding!!.addAlert.alertsSpinner.selectedItem
        spinnerAdapter!!.setItems(viewModel!!.missingAlerts)
        // A refill can put a different type at the selected position without a selection event.
        val currentType = binding!!.addAlert.alertsSpinner.selectedItem as? CCAlertType
        // A null current type means the refilled list is empty, so the form is left as it is.
        if (currentType != null && currentType != previousType) {
            onAlertTypeSelected(currentType)
            updateConfirmState()
        }
    }

    /**
     * Wipes the three threshold fields and rewrites the subtitle and the instruction texts for the
     * new type. SERVICE_LEVEL and ACTIVE_AGENTS get the lower_values string variants, the other
     * eight listed types get the plain variants, and any other type keeps whatever text was shown
     * before.
     */
    private fun onAlertTypeSelected(type: CCAlertType) {
        //clear old
        binding!!.addAlert.tvAlert1Value.text?.clear()
        binding!!.addAlert.tvAlert2Value.text?.clear()
        binding!!.addAlert.tvAlert3Value.text?.clear()
        binding!!.addAlert.tvAlertSubtitle.setText(SITHelpers.getAlertUnitDescription(type))
        when (type) {
            CCAlertType.SERVICE_LEVEL, CCAlertType.ACTIVE_AGENTS -> {
                binding!!.addAlert.tvAlertInfo.setText(getFormattedStringApplayer(R.string.fuzecc_alert_setup_threshold_description_prefix))
                binding!!.addAlert.tvAlertInfo2.setText(
                    getFormattedStringApplayer(
                        R.string.fuzecc_alert_setup_threshold_description_suffix_lower_values
                    )
                )
                binding!!.addAlert.tvAlertInfo3.setText(
                    getFormattedStringApplayer(
                        R.string.fuzecc_alert_setup_threshold_instructional_primary_lower_values
                    )
                )
            }
            CCAlertType.ABANDONED_CALLS, CCAlertType.AVERAGE_CALL_WAIT, CCAlertType.CALLS_WAITING, CCAlertType.CALL_WAIT_TIME, CCAlertType.AGENT_TALK_TIME, CCAlertType.AGENT_IDLE_TIME, CCAlertType.AGENT_PAUSE_TIME, CCAlertType.LONGEST_CALL_WAIT_TIME -> {
                binding!!.addAlert.tvAlertInfo.setText(getFormattedStringApplayer(R.string.fuzecc_alert_setup_threshold_description_prefix))
                binding!!.addAlert.tvAlertInfo2.setText(getFormattedStringApplayer(R.string.fuzecc_alert_setup_threshold_description_suffix))
                binding!!.addAlert.tvAlertInfo3.setText(
                    getFormattedStringApplayer(
                        R.string.fuzecc_alert_setup_threshold_instructional_primary
                    )
                )
            }
            else -> {
            }
        }
        // setFilters replaces the whole filter array. The percentage types share one 0..100 filter
        // across all three fields, and every other type gets an empty array, which removes a limit
        // left by an earlier percentage selection.
        when (type) {
            CCAlertType.SERVICE_LEVEL, CCAlertType.ABANDONED_CALLS ->
                run {
                    // 0-100 %
                    val filter100 = InputFilterMinMax(0, 100)
                    binding!!.addAlert.tvAlert1Value.setFilters(arrayOf<InputFilter>(filter100))
                    binding!!.addAlert.tvAlert2Value.setFilters(arrayOf<InputFilter>(filter100))
                    binding!!.addAlert.tvAlert3Value.setFilters(arrayOf<InputFilter>(filter100))
                }
            else -> {
                binding!!.addAlert.tvAlert1Value.setFilters(
                    arrayOf<InputFilter>(
                    )
                )
                binding!!.addAlert.tvAlert2Value.setFilters(
                    arrayOf<InputFilter>(
                    )
                )
                binding!!.addAlert.tvAlert3Value.setFilters(
                    arrayOf<InputFilter>(
                    )
                )
            }
        }
    }

    /**
     * Reads the three fields as integers; an empty or non-numeric field becomes null. The type
     * chosen in the spinner picks which argument order goes to the shared validator, and the
     * result switches the instruction styling and the confirm button.
     */
    private fun updateConfirmState() {
        val v1 = binding!!.addAlert.tvAlert1Value.text?.toString()?.toIntOrNull()
        val v2 = binding!!.addAlert.tvAlert2Value.text?.toString()?.toIntOrNull()
        val v3 = binding!!.addAlert.tvAlert3Value.text?.toString()?.toIntOrNull()
        val type =
            binding!!.addAlert.alertsSpinner.selectedItem as CCAlertType
        var valid = false
        when (type) {
            // For these two types the fields are passed third to first, so whatever ordering
            // validateThresholds enforces runs in the opposite direction from the other types.
            CCAlertType.SERVICE_LEVEL, CCAlertType.ACTIVE_AGENTS -> valid =
                SITHelpers.validateThresholds(v3, v2, v1)
            CCAlertType.ABANDONED_CALLS, CCAlertType.AVERAGE_CALL_WAIT, CCAlertType.CALLS_WAITING, CCAlertType.CALL_WAIT_TIME, CCAlertType.AGENT_TALK_TIME, CCAlertType.AGENT_IDLE_TIME, CCAlertType.AGENT_PAUSE_TIME, CCAlertType.LONGEST_CALL_WAIT_TIME -> valid =
                SITHelpers.validateThresholds(v1, v2, v3)
            else -> valid = false
        }
        if (valid) {
            val tv = binding!!.addAlert.tvAlertInfo3
            tv.setTextColor(ResourceUtils.getColor(R.color.cc_alert_instructional_text))
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            val btn = binding!!.addAlert.alertConfirm
            btn.setAlpha(1.0f)
            // The listener captures v1..v3 from this call. Every text change reruns this method
            // and installs a new listener, so the captured values stay in step with the fields.
            btn.setOnClickListener() {
                val type = binding!!.addAlert.alertsSpinner.selectedItem as CCAlertType
                val name = SITHelpers.getAlertName(type)
                // When the queue or its attributes carry no queueName, the alert is created with
                // an empty name string.
                var queueName: String = ""
                val attributeQueueName = queue?.attributes?.queueName
                if (attributeQueueName != null) queueName = attributeQueueName
                val thresholds = AlertRules.AlertsThresholds(v1, v2, v3)
                val isEnabled = binding!!.addAlert.alertEnableSwitch.isChecked
                val alert = AlertRules(
                    null,
                    type, name, queueName, thresholds, isEnabled
                )
                viewModel!!.createAlert(alert)
                UiUtil.hideInputMethod(btn)
                // Hiding and clearing the form after createAlert returns the screen to list mode,
                // although updateAddButton is not called here.
                resetForm()
            }
        } else {
            val tv = binding!!.addAlert.tvAlertInfo3
            // While all three fields are empty the instruction keeps its neutral style; a warning
            // appears only once something entered fails validation. For example, a single value
            // typed into field 1 shows the red text and warning icon if validateThresholds rejects
            // it.
            if (v1 == null && v2 == null && v3 == null) {
                tv.setTextColor(ResourceUtils.getColor(R.color.cc_alert_instructional_text))
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            } else {
                tv.setTextColor(ResourceUtils.getColor(R.color.base_red_080))
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_alert_warning_circle,
                    0,
                    0,
                    0
                )
            }
            val btn = binding!!.addAlert.alertConfirm
            btn.setAlpha(0.5f)
            // Clearing the listener makes taps on the dimmed button do nothing, instead of
            // creating an alert from a listener left by an earlier valid state.
            btn.setOnClickListener(null)
        }
    }

    /**
     * Used by confirm and cancel. It puts the switch back to enabled and moves the spinner to
     * position 0, and it updates the adapter's own selection too, because setSelection on the
     * spinner alone does not reach the adapter.
     */
    private fun resetForm() {
        if (binding!!.addAlert.root.getVisibility() == VISIBLE) binding!!.addAlert.root.hide()
        binding!!.addAlert.alertEnableSwitch.isChecked = true
        binding!!.addAlert.alertsSpinner.setSelection(0)
        spinnerAdapter!!.setSelection(0)
        binding!!.addAlert.tvAlert1Value.text?.clear()
        binding!!.addAlert.tvAlert2Value.text?.clear()
        binding!!.addAlert.tvAlert3Value.text?.clear()
    }

    private fun updateAlertList(output: List<QueueAlerts>) {
        // On an empty list the adapter keeps its previous items but the recycler is hidden behind
        // the empty view.
        if (output.isEmpty()) {
            binding!!.alertsRecyclerview.hide()
            binding!!.alertsEmpty.show()
        } else {
            alertsAdapter!!.setAlerts(output)
            binding!!.alertsRecyclerview.show()
            binding!!.alertsEmpty.hide()
        }
    }

    private fun setupAlertsList() {
        binding!!.alertsRecyclerview.setAdapter(alertsAdapter)
        val divider = object : FuzeItemDecorator(
            ContextCompat.getDrawable(
                this,
                R.drawable.fuze_divider_list
            )
        ) {
            // Returning false for every position draws the divider under each row.
            override fun shouldIgnore(position: Int): Boolean = false
        }
        binding!!.alertsRecyclerview.addItemDecoration(divider)
    }

    /**
     * Must run after viewModel is assigned, because the adapter is seeded from missingAlerts and
     * the later refills in fillMissingAlerts use this adapter.
     */
    private fun setupSpinner() {
        spinnerAdapter = AlertsSelectorAdapter(
            this,
            android.R.layout.simple_spinner_item,
            viewModel!!.missingAlerts
        )
        binding!!.addAlert.alertsSpinner.setAdapter(spinnerAdapter)
        // Syncs the adapter with the spinner's starting position before any selection event fires.
        spinnerAdapter.setSelection(binding!!.addAlert.alertsSpinner.selectedItemPosition)
        binding!!.addAlert.alertCancel.setOnClickListener({
            UiUtil.hideInputMethod(this)
            resetForm()
            val queueAlerts = viewModel!!.queueAlerts.value
            // onAddAlertClicked hid the empty view when the queue had no alerts, so cancelling
            // restores it.
            if (queueAlerts == null || queueAlerts.isEmpty()) {
                binding!!.alertsEmpty.show()
            }
            updateAddButton()
        })
        // The wrapper forwards taps to the spinner, so the whole row opens the dropdown.
        binding!!.addAlert.dropdownWrapper.setOnClickListener({ binding!!.addAlert.alertsSpinner.performClick() })
        binding!!.addAlert.alertsSpinner.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(view: AdapterView<*>?, aview: View?, i: Int, l: Long) {
                // Selection changes reconfigure the form for the new type and then revalidate,
                // because the threshold fields were just cleared.
                spinnerAdapter!!.setSelection(binding!!.addAlert.alertsSpinner.selectedItemPosition)
                val type =
                    binding!!.addAlert.alertsSpinner.selectedItem as CCAlertType
                onAlertTypeSelected(type)
                updateConfirmState()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        })
        // All three fields use the same listener body, so any edit reruns validation and refreshes
        // the confirm button.
        binding!!.addAlert.tvAlert1Value.setListener(object :
            FuzeEditText.FuzeEditTextListener {
            override fun onTextChanged(newText: String, oldText: String, start: Int) {
                updateConfirmState()
            }

            override fun onSelectionChanged(selStart: Int, selEnd: Int) {}
        })
        binding!!.addAlert.tvAlert2Value.setListener(object :
            FuzeEditText.FuzeEditTextListener {
            override fun onTextChanged(newText: String, oldText: String, start: Int) {
                updateConfirmState()
            }

            override fun onSelectionChanged(selStart: Int, selEnd: Int) {}
        })
        binding!!.addAlert.tvAlert3Value.setListener(object :
            FuzeEditText.FuzeEditTextListener {
            override fun onTextChanged(newText: String, oldText: String, start: Int) {
                updateConfirmState()
            }

            override fun onSelectionChanged(selStart: Int, selEnd: Int) {}
        })
    }

    /**
     * The message names the alert's type. Only the OK button calls deleteAlert; cancel just closes
     * the dialog.
     */
    private fun showDeleteDialog(alert: AlertRules) {
        val dlg: FuzeMaterialDialog
        dlg = FuzeMaterialDialog.with(this)
        dlg.setTitle(getFormattedStringApplayer(R.string.fuzeloc_alerts_deletetitle))
        dlg.setMessage(
            getFormattedStringApplayer(
                R.string.fuzecc_alert_setup_delete_description,
                SITHelpers.getAlertString(alert.type)
            )
        )
            .setOkText(getFormattedStringApplayer(R.string.fuzeloc_alerts_deleteconfirm))
            .setCancelText(getFormattedStringApplayer(R.string.fuzeloc_alerts_deletecancel))
            .setOnOkListener({
                viewModel!!.deleteAlert(alert)
                dlg.dismiss()
            })
            .setOnCancelListener { dlg.dismiss() }
        dlg.show()
    }

    private fun setupToolbar() {
        binding!!.toolbar.backButton.setOnClickListener {
            onBackPressed()
        }
        binding!!.toolbar.actionbarBacktext.setText(queue?.displayName)
        // The toolbar title is blanked so that only the back text, holding the queue's display
        // name, labels the screen.
        binding!!.toolbar.getRoot().setTitle("")
        setSupportActionBar(binding!!.toolbar.root)
    }

    /**
     * Edits made in a list row go straight to the view model with no confirmation here.
     */
    override fun onAlertEdited(alert: AlertRules) {
        viewModel!!.editAlert(alert)
    }

    override fun onDeleteClicked(alert: AlertRules) {
        showDeleteDialog(alert)
    }

    /**
     * Both buttons only dismiss the dialog; the activity stays open, so the user has to cancel the
     * form or finish the edit before back can leave.
     */
    private fun showDiscardDialog() {
        val dlg: FuzeMaterialDialog
        dlg = FuzeMaterialDialog.with(this)
        dlg.setTitle(getFormattedStringApplayer(R.string.fuzecc_alert_setup_discard_title))
        dlg.setMessage(
            getFormattedStringApplayer(
                R.string.fuzecc_alert_setup_discard_description
            )
        )
            .setOkText(getFormattedStringApplayer(R.string.lkid_ok))
            .setOnOkListener({ dlg.dismiss() })
        dlg.show()
    }

    override fun onBackPressed() {
        // Back leaves the screen only when the add form is hidden and no row reports being in
        // edit.
        if (binding!!.addAlert.root.getVisibility() != VISIBLE && !alertsAdapter!!.anyAlertInEdit()) {
            super.onBackPressed()
        } else {
            showDiscardDialog()
        }
    }

    /**
     * Shows the form and hides the empty view when the queue has no alerts, so the two are not
     * visible together; updateAddButton then switches the add button to its disabled adding state.
     */
    private fun onAddAlertClicked() {
        if (binding!!.addAlert.root.getVisibility() != VISIBLE) {
            binding!!.addAlert.root.show()
            val queueAlerts = viewModel!!.queueAlerts.value
            if (queueAlerts == null || queueAlerts.isEmpty()) {
                binding!!.alertsEmpty.hide()
            }
        }
        updateAddButton()
    }

    /**
     * The add button has three states: disabled with adding text while the form is open, disabled
     * with all-set-up text when allAlertsCreate reports true, and enabled otherwise.
     */
    private fun updateAddButton() {
        if (binding!!.addAlert.root.getVisibility() == VISIBLE) {
            val btn = binding!!.actionAddAlert
            btn.setText(getFormattedStringApplayer(R.string.fuzeloc_alerts_addingalert))
            btn.setAlpha(0.5f)
            btn.setClickable(false)
        } else {
            val btn = binding!!.actionAddAlert
            if (viewModel!!.allAlertsCreate()) {
                btn.setText(getFormattedStringApplayer(R.string.fuzeloc_alerts_addalertallsetup))
                btn.setAlpha(0.5f)
                btn.setClickable(false)
            } else {
                btn.setText(getFormattedStringApplayer(R.string.fuzeloc_alerts_addalert))
                btn.setAlpha(1.0f)
                // setClickable(true) comes before setOnClickListener. The listener installed here
                // stays on the button in the disabled states, where the clickable flag set to
                // false is what blocks taps.
                btn.setClickable(true)
                btn.setOnClickListener {
                    // Dims and disables the button at once, before onAddAlertClicked runs
                    // updateAddButton for the final state.
                    binding!!.actionAddAlert.setAlpha(0.5f)
                    binding!!.actionAddAlert.setClickable(false)
                    onAddAlertClicked()
                }
            }
        }
    }

    /**
     * The binding is inflated before setContentView and before any helper reads it. Without a
     * queue extra only the toolbar is set up, and the view model, spinner, list and observer are
     * skipped.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = ContactcenterAlertsSetupActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        owner = this
        if (intent.extras != null && intent.extras
                ?.containsKey(QUEUE_BUNDLE_EXTRA) == true
        ) queue =
            intent.extras?.getSerializable(QUEUE_BUNDLE_EXTRA) as? CallQueue
        if (queue != null) {
            val model: ContactCenterAlertsViewModel
            val factory = ContactCenterAlertsViewModelFactory(queue!!)
            // ViewModelProvider keyed to this activity returns the existing view model across
            // configuration changes; the factory only supplies the queue when it first creates
            // one.
            model = ViewModelProvider(this, factory)[ContactCenterAlertsViewModel::class.java]
            viewModel = model
            // The spinner and list are set up before the observer is registered, because the
            // observer's first callback calls fillMissingAlerts and updateAlertList, which use the
            // adapters.
            setupSpinner()
            setupAlertsList()
            viewModel!!.queueAlerts.observe(owner, Observer { output ->
                updateAlertList(output)
                updateAddButton()
                fillMissingAlerts()
            })
            binding!!.tvAlertsTitle.setText(
                getFormattedStringApplayer(
                    R.string.fuzecc_alert_setup_title,
                    queue?.displayName
                )
            )
        }
        setupToolbar()
    }

    override fun onMAMSaveInstanceState(outState: Bundle) {
        super.onMAMSaveInstanceState(outState)
        // Stores the queue under the same key as the launch extra; onMAMCreate itself reads the
        // queue from the intent's extras.
        outState.putSerializable(QUEUE_BUNDLE_EXTRA, queue)
    }

    companion object {
        private const val QUEUE_BUNDLE_EXTRA = "CALL_QUEUE"
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a context that is not an
         * activity. The queue is passed as a Serializable extra, which matches the getSerializable
         * read in onMAMCreate.
         */
        fun open(context: Context, queue: CallQueue) {
            val openIntent = Intent(context, ContactCenterAlertsSetupActivity::class.java)
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            openIntent.putExtra(QUEUE_BUNDLE_EXTRA, queue)
            context.startActivity(openIntent)
        }
    }
}
