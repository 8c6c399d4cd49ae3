/*
 * A checkbox preference that keeps the standard binding and then recolours its title with the
 * generic text colour each time it is bound.
 */
package com.valrivio.fuzeapp.ui.settings.dualpane.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.util.ResourceUtils

class SimpleCheckboxPreference
constructor(context: Context, attrs: AttributeSet? = null) : CheckBoxPreference(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder?.itemView?.findViewById<TextView>(android.R.id.title)?.run {
            // Inside run, context resolves to the TextView's own context, not the preference's.
            setTextColor(ResourceUtils.getColor(context, R.color.generic_text_color))
        }
    }
}
