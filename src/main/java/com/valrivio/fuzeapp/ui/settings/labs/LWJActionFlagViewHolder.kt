/*
 * Renders a flag holding a nullable list of LWJType values as a tappable title. Tapping opens a
 * dialog whose text field shows the current list joined with commas and lowercased. OK parses the
 * text back into a new list and writes it into the shared FeatureFlags through reflection, while
 * Cancel only closes the dialog. Bad input leaves the flag unchanged and shows a failure toast.
 */
package com.valrivio.fuzeapp.ui.settings.labs

import android.view.View
import android.widget.Button
import android.widget.EditText
import butterknife.BindView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.callmonitor.LWJType
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags
import com.valrivio.fuzeapp.statusreporting.Toaster
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import java.util.Locale
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

/**
 * A ViewHolder which renders a list of LWJ types. Shows an edit dialog to set the
 * comma separated listen/whisper/join values of that flag
 */
internal class LWJActionFlagViewHolder(itemView: View) : FeatureFlagViewHolder(itemView) {
    @BindView(R.id.wrapper)
    lateinit var wrapper: View

    @BindView(R.id.title)
    lateinit var title: FuzeTextView

    private fun showEditDialog(property: KProperty1<FeatureFlags, *>, featureFlags: FeatureFlags) {
        val dialog: FuzeMaterialDialog =
            FuzeMaterialDialog.with(wrapper.context, R.layout.labs_string_array_edit_dialog)
        val values: EditText = dialog.rootView.findViewById<View>(R.id.values) as EditText

        @Suppress("UNCHECKED_CAST")
        val stringList: List<LWJType> = (property.get(featureFlags) as ArrayList<LWJType>?).orEmpty()
        values.setText(stringList.joinToString(",").lowercase(Locale.ROOT))

        dialog.rootView.findViewById<Button>(R.id.alert_dialog_ok_button)
            .setOnClickListener { view ->
                saveDialogValues(
                    dialog,
                    property,
                    featureFlags,
                    this@LWJActionFlagViewHolder,
                    view
                )
            }
        dialog.rootView.findViewById<Button>(R.id.alert_dialog_cancel_button)
            .setOnClickListener { view -> dismissDialog(dialog, view) }
        dialog.show()
    }

    @Suppress("UNCHECKED_CAST")
    private fun saveDialogValues(
        dialog: FuzeMaterialDialog,
        property: KProperty1<FeatureFlags, *>,
        featureFlags: FeatureFlags,
        holder: LWJActionFlagViewHolder,
        view: View
    ) {
        val values: EditText = dialog.rootView.findViewById<View>(R.id.values) as EditText
        // For example, "listen,,join" splits into three entries; the empty one is dropped and two
        // types are stored. Nothing is trimmed, so " join" with a leading space fails lookup. An
        // empty field splits into one empty entry and stores an empty list, not null.
        val stringList: List<String> = values.text.split(",")
        // parseTypes runs before set, so one bad entry aborts the whole write and the previous
        // list stays in place.
        try {
            (property as KMutableProperty1<FeatureFlags, Any?>).set(
                featureFlags,
                holder.parseTypes(stringList.toTypedArray())
            )
        } catch (exception: IllegalArgumentException) {
            // An unknown type name was entered
            Toaster.failureToast("Invalid value provided! Allowed: listen, whisper, join")
        }
        // Reached on both success and failure, so a rejected entry has to be typed again.
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: FuzeMaterialDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Each entry is uppercased with the root locale to match the enum constant names. Empty
     * entries are dropped, so an empty field gives an empty list.
     */
    private fun parseTypes(inputsArray: Array<String>): ArrayList<LWJType> {
        val result = ArrayList<LWJType>()
        for (i in inputsArray) {
            if (i.isNotEmpty()) {
                val uppercaseVariant = i.uppercase(Locale.ROOT)
                // valueOf throws IllegalArgumentException for a name with no matching constant,
                // and saveDialogValues catches it.
                result.add(LWJType.valueOf(uppercaseVariant))
            }
        }
        return result
    }

    override fun bind(property: KProperty1<FeatureFlags, *>, featureFlags: FeatureFlags) {
        title.text = property.name

        // Rebound on every bind so that a recycled row opens the dialog for its current property.
        wrapper.setOnClickListener { view ->
            onWrapperClick(
                this@LWJActionFlagViewHolder,
                property,
                featureFlags,
                view
            )
        }
    }

    companion object {
        /**
         * As a companion member, it may call the holder's private showEditDialog.
         */
        private fun onWrapperClick(
            holder: LWJActionFlagViewHolder,
            property: KProperty1<FeatureFlags, *>,
            featureFlags: FeatureFlags,
            view: View
        ) {
            holder.showEditDialog(property, featureFlags)
        }
    }
}
