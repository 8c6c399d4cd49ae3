/*
 * Shows a string-array feature flag as a tappable row with its property name. Tapping the row
 * opens a dialog whose field holds the current values joined with commas. OK splits that text on
 * commas, writes the array back to the flag by reflection and closes the dialog. Cancel only
 * closes it. bind sets only the title and the click listener; a new dialog is built on every tap.
 */
package com.valrivio.fuzeapp.ui.settings.labs

import android.view.View
import android.widget.Button
import android.widget.EditText
import butterknife.BindView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

internal class StringArrayFlagViewHolder(itemView: View): FeatureFlagViewHolder(itemView) {
  @BindView(R.id.title) lateinit var title: FuzeTextView
  @BindView(R.id.wrapper) lateinit var wrapper: View
  
  private fun handleWrapperClick(property: KProperty1<FeatureFlags, *>, featureFlags: FeatureFlags, v: View) {
    showEditDialog(property, featureFlags)
  }
  
  private fun onDialogOkClicked(dialog: FuzeMaterialDialog, property: KProperty1<FeatureFlags, *>, flags: FeatureFlags, v: View) {
    // Pieces are not trimmed or filtered, so "a, b" gives ["a", " b"], and an empty field gives
    // one empty string rather than an empty array.
    val items = dialog.rootView.findViewById<EditText>(R.id.values).text.split(",").toTypedArray()
    (property as KMutableProperty1<FeatureFlags, Array<String>>).set(flags, items)
    dialog.dismiss()
  }
  
  private fun onDialogCancelClicked(dialog: FuzeMaterialDialog, v: View) {
    dialog.dismiss()
  }
  
  private fun showEditDialog(property: KProperty1<FeatureFlags, *>, flags: FeatureFlags) {
    // A null flag value is shown as an empty field, so pressing OK without typing then stores one
    // empty string.
    val dialog = FuzeMaterialDialog.with(wrapper.context, R.layout.labs_string_array_edit_dialog)
  
    // set up view content per the flag value
    dialog.rootView.findViewById<EditText>(R.id.values).setText(
        (property.get(flags) as Array<String>?)?.joinToString(",") ?: ""
    )
  
    // set up dialog buttons
    dialog.rootView.findViewById<Button>(R.id.alert_dialog_ok_button).setOnClickListener { onDialogOkClicked(dialog, property, flags, it) }
    dialog.rootView.findViewById<Button>(R.id.alert_dialog_cancel_button).setOnClickListener { onDialogCancelClicked(dialog, it) }
    
    dialog.show()
  }
  
  override fun bind(property: KProperty1<FeatureFlags, *>, featureFlags: FeatureFlags) {
    title.text = property.name
    // The listener captures this bind's property and flags, so rebinding a recycled row replaces
    // it with the new flag.
    wrapper.setOnClickListener { handleWrapperClick(property, featureFlags, it) }
  }

  companion object
}
