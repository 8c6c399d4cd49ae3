/*
 * Shows one numeric feature flag as its property name plus an editable text field, and writes each
 * edit straight back into the FeatureFlags object by reflection. bind fills the field from the
 * flag, then points the holder's single reusable text watcher at the newly bound property. Because
 * the same watcher is reused across binds, it must be detached before the field is filled and
 * reattached afterwards.
 */
package com.valrivio.fuzeapp.ui.settings.labs

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import butterknife.BindView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags
import com.valrivio.fuzeapp.ui.widget.FuzeEditText
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.starProjectedType

internal class NumberFlagViewHolder(itemView: View): FeatureFlagViewHolder(itemView) {
  @BindView(R.id.title) lateinit var title: FuzeTextView
  @BindView(R.id.value) lateinit var value: FuzeEditText

  private val textWatcher = object: TextWatcher {
    var onTextChanged: ((text: String?) -> Unit)? = null
    
    override fun afterTextChanged(s: Editable?) {
      onTextChanged?.invoke(s?.toString())
    }
    
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
  }
  
  override fun bind(property: KProperty1<FeatureFlags, *>, featureFlags: FeatureFlags) {
    title.text = property.name
    
    // Detaching first stops setText from firing the previous callback, which would otherwise write
    // this flag's value into the previously bound flag.
    value.removeTextChangedListener(textWatcher)
    value.setText(property.get(featureFlags)?.toString())
  
    // empty input stores zero; Long properties are parsed as Long, all others as Int
    textWatcher.onTextChanged = onTextChanged@{ newValue ->
      (property as KMutableProperty1<FeatureFlags, Any>).set(featureFlags, when(property.returnType) {
        // Text that fails to parse, such as "12a", gives null, and the elvis return then leaves
        // the flag at its last value.
        Long::class.starProjectedType -> newValue.isNullOrEmpty().let { if (it) 0L else newValue!!.toLongOrNull() }
        else -> newValue.isNullOrEmpty().let { if (it) 0 else newValue!!.toIntOrNull() }
      } ?: return@onTextChanged)
    }
    
    // Attached last, so only edits made after binding reach the property.
    value.addTextChangedListener(textWatcher)
  }
}
