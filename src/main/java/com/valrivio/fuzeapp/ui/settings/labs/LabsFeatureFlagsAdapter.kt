/*
 * Lists, by reflection, every mutable FeatureFlags property of a supported type, one row per
 * property. Each property's return type picks a view type, which picks the layout and holder. The
 * holders then read and write the single FeatureFlags object held here. update swaps in a new
 * object and rebinds all rows, and updated hands back the edited object.
 */
package com.valrivio.fuzeapp.ui.settings.labs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.callmonitor.LWJType
import com.valrivio.fuzeapp.domain.model.citadel.options.FeatureFlags
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.KTypeProjection
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.starProjectedType
import kotlin.reflect.jvm.isAccessible

/**
 * An adapter for feature flags. The adapter displays all available feature flags and maintains
 * its own updated properties.
 */
@Suppress("UNCHECKED_CAST")
internal class LabsFeatureFlagsAdapter(featureFlags: FeatureFlags) : RecyclerView.Adapter<FeatureFlagViewHolder>() {
    private var featureFlags: FeatureFlags

    /**
     * Types compare exactly, nullability included, so a Boolean? property or a non-null
     * Array<String> property is left out.
     */
    private val properties: List<KProperty1<FeatureFlags, *>> = run {
        // Get all mutable properties of type Boolean, Int, Long, ArrayList<LWJType>? or Array<String>? from FeatureFlags
        FeatureFlags::class.memberProperties.filter {
            it is KMutableProperty1<*, *> && it.returnType in listOf(
                Boolean::class.starProjectedType,
                Int::class.starProjectedType,
                Long::class.starProjectedType,
                ArrayListType,
                StringArrayType
            )
        } as List<KProperty1<FeatureFlags, *>>
    }

    /**
     * Runs after the properties initializer above. It is needed so that reflective get and set
     * work on properties that are not public.
     */
    init {
        properties.forEach {
            it.isAccessible = true
        }

        this.featureFlags = featureFlags
    }

    /**
     * For example, an Int or Long property gives 1 and the number layout. The value -1 cannot
     * arise from the filtered list, and onCreateViewHolder would throw for it.
     */
    override fun getItemViewType(position: Int): Int {
        when (properties[position].returnType) {
            Boolean::class.starProjectedType -> return 0
            Int::class.starProjectedType, Long::class.starProjectedType -> return 1
            StringArrayType -> return 2
            ArrayListType -> return 3
        }
        return -1
    }

    /**
     * This is the same object the holders mutate, not a snapshot.
     */
    val updated: FeatureFlags
        get() = featureFlags

    override fun onBindViewHolder(holder: FeatureFlagViewHolder, position: Int) {
        holder.bind(properties[position], featureFlags)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureFlagViewHolder {
        return when (viewType) {
            0 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.labs_boolean_feature_flag, parent, false)
                BooleanFlagViewHolder(view)
            }
            1 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.labs_number_feature_flag, parent, false)
                NumberFlagViewHolder(view)
            }
            2 -> StringArrayFlagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.labs_simple_feature_flag, parent, false))
            3 -> LWJActionFlagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.labs_simple_feature_flag, parent, false))
            else -> throw UnsupportedOperationException()
        }
    }

    override fun getItemCount(): Int {
        return properties.size
    }

    fun update(featureFlags: FeatureFlags) {
        this.featureFlags = featureFlags
        // The property list stays fixed; only the object bound to each row changes.
        notifyDataSetChanged()
    }

    companion object {
        /**
         * This is the nullable Array<String>?, matching properties declared that way.
         * ArrayListType below is likewise ArrayList<LWJType>?.
         */
        private val StringArrayType = Array<String>::class.createType(
            listOf(KTypeProjection.invariant(String::class.starProjectedType)),
            true
        )
        private val ArrayListType = ArrayList::class.createType(
            listOf(KTypeProjection.invariant(LWJType::class.starProjectedType)),
            true
        )
    }
}
