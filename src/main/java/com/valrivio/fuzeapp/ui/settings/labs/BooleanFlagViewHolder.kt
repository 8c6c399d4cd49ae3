/*
 * Renders one Boolean feature flag as a titled switch. bind shows the property's name and current
 * value, then writes every later toggle straight back into the shared FeatureFlags object through
 * reflection.
 */
package com.valrivio.fuzeapp.ui.settings.labs

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import butterknife.BindView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

/**
 * A ViewHolder which renders a boolean flag.
 */
internal class BooleanFlagViewHolder(itemView: View) : FeatureFlagViewHolder(itemView) {
    @BindView(R.id.title)
    lateinit var title: FuzeTextView

    @BindView(R.id.toggle)
    lateinit var toggle: SwitchCompat

    /**
     * The cast holds because the adapter lists only mutable properties. The write changes the
     * passed-in FeatureFlags in place.
     */
    @Suppress("UNCHECKED_CAST")
    private fun setFlagFromToggle(
        property: KProperty1<FeatureFlags, *>,
        featureFlags: FeatureFlags,
        button: CompoundButton,
        value: Boolean
    ) {
        // Set the updated boolean value based on the toggle button
        (property as KMutableProperty1<FeatureFlags, Any?>).set(featureFlags, value)
    }

    override fun bind(property: KProperty1<FeatureFlags, *>, featureFlags: FeatureFlags) {
        title.text = property.name

        // Detach the listener so that setting the checked state doesn't trigger it
        toggle.setOnCheckedChangeListener(null)
        // Without the detach above, a recycled holder's old listener would fire here and write
        // this row's value into the previous row's property. The Boolean cast relies on the
        // adapter routing only Boolean properties to this holder.
        toggle.isChecked = property.get(featureFlags) as Boolean
        toggle.setOnCheckedChangeListener { button: CompoundButton, value: Boolean ->
            setFlagFromToggle(
                property,
                featureFlags,
                button,
                value
            )
        }
    }
}
