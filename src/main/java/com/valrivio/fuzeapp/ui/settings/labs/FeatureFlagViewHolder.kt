package com.valrivio.fuzeapp.ui.settings.labs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags
import kotlin.reflect.KProperty1

/**
 * Abstract base class for the Labs' screen ViewHolders used for feature flags
 */
internal abstract class FeatureFlagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        ButterKnife.bind(this, itemView)
    }

    abstract fun bind(property: KProperty1<FeatureFlags, *>, featureFlags: FeatureFlags)
}
