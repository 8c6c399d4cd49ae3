/*
 * A settings preference that shows a fixed table of title and description string pairs as a
 * single-choice list inside a RecyclerView. The constructor reads an integer from the XML
 * attributes to pick one of the tables in the companion object. It then builds an OptionsAdapter
 * whose row clicks pass the clicked index to the preference change listener. Selection state lives
 * in that adapter, which onBindViewHolder attaches again on every bind, and setSelected changes it
 * from outside. The no-audio row also shows an info button that calls onNoAudioInfoClick.
 */
package com.valrivio.fuzeapp.ui.settings.dualpane.preferences

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.type.CallUsing
import com.valrivio.fuzeapp.domain.type.MeetingAudioMode
import com.valrivio.fuzeapp.domain.type.ThemesChooser
import com.valrivio.fuzeapp.domain.type.VideoQualityMode
import com.valrivio.fuzeapp.util.ResourceUtils

class RadioGroupPreference
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : Preference(context, attrs) {

    // String resource ids for the title and description of each row, in display order; empty when
    // there are no attributes or the type has no table.
    private val options: List<Pair<Int, Int>>
    private val adapter: OptionsAdapter
    // Stays null until the first bind.
    private var recyclerView: RecyclerView? = null

    // Runs when the info button on the no-audio row is tapped; until a caller assigns it, those
    // taps do nothing.
    var onNoAudioInfoClick: (() -> Unit)? = null

    init {
        // The option set is picked by the first styleable attribute of the preference
        options = if (attrs == null) {
            listOf()
        } else {
            val array = context.obtainStyledAttributes(attrs, R.styleable.RadioGroupPreference)
            // Default 0 means a missing attribute yields the video quality table; a value of 2,
            // for example, yields the meeting audio rows.
            val type = array.getInt(0, 0)
            array.recycle()
            // An unknown value such as 7 gives an empty list, so the adapter shows no rows.
            optionsByType[type] ?: listOf()
        }

        // The lambdas read the listener and onNoAudioInfoClick at click time, so callers may set
        // them after construction.
        adapter = OptionsAdapter(context, options, {
            // Receives the row index, not an enum value; the adapter has already moved its
            // selection before this runs, and the listener's Boolean result is not used.
            onPreferenceChangeListener?.onPreferenceChange(this, it)
        }, {
            onNoAudioInfoClick?.invoke()
        })
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        holder?.itemView?.findViewById<TextView>(android.R.id.title)?.apply {
            // Hides the header row when no title is set.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The qualified receiver is needed because plain context inside apply would be the
            // TextView's own.
            setTextColor(ResourceUtils.getColor(this@RadioGroupPreference.context, R.color.generic_secondary_text_color))
        }

        // Each bind re-attaches the same adapter to whichever RecyclerView the bound holder
        // contains.
        recyclerView = holder?.itemView?.findViewById(R.id.options_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter

        val drawable = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(context, R.drawable.preference_divider)?.let {
            drawable.setDrawable(it)
        }
        // A view can be bound many times, and adding the decoration only when none exist keeps
        // dividers from stacking.
        if (recyclerView?.itemDecorationCount == 0) {
            recyclerView?.addItemDecoration(drawable)
        }

        holder?.setDividerAllowedAbove(true)
        holder?.setDividerAllowedBelow(true)
    }

    // Position is an index into options, which follows the insertion order of the chosen map, so
    // the first enum entry is 0; this does not call the change listener.
    fun setSelected(position: Int) {
        adapter.setSelected(position)
    }

    class OptionsAdapter(
        context: Context,
        private val options: List<Pair<Int, Int>>,
        private val onOptionSelected: (index: Int) -> Unit,
        private val onNoAudioInfoClick: () -> Unit
    ): RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {

        /**
         * The first row shows as selected until setSelected is called.
         */
        private var selectedPosition = 0
        /**
         * Colours are resolved once when the adapter is built and reused for every bind.
         */
        private val backgroundColor = ResourceUtils.getColor(context, R.color.app_details_bg)
        private val selectedBackgroundColor = ResourceUtils.getColor(context, R.color.selected_item_bg)
        private val textColor = ResourceUtils.getColor(context, R.color.generic_text_color)
        private val selectedTextColor = ResourceUtils.getColor(context, R.color.white)
        private val descriptionColor = ResourceUtils.getColor(context, R.color.generic_description_color)
        private val selectedDescriptionColor = ResourceUtils.getColor(context, R.color.white)

        /**
         * On a row click, the highlight is updated first and the index is reported outward
         * afterwards.
         */
        private fun selectAndNotify(position: Int) {
            setSelected(position)
            onOptionSelected(position)
        }

        override fun getItemCount(): Int = options.size

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val option = options[position]
            holder.bind(
                option.first,
                option.second,
                position == selectedPosition,
                { selectAndNotify(position) },
                when (option.first) {
                    // Only the row whose title is the no-audio string gets an info handler, and
                    // any table holding that title would show it too; null hides the button.
                    R.string.fuzeloc_no_audio_title -> onNoAudioInfoClick
                    else -> null
                }
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val viewMain = LayoutInflater.from(parent.context)
            // attachToRoot is false because the RecyclerView adds the view itself.
            val view = viewMain.inflate(R.layout.preference_radio_button, parent, false)
            return OptionViewHolder(view)
        }

        /**
         * Passing the current position does nothing; any other value redraws every row. A position
         * outside the list is stored as given, and then no row shows as checked.
         */
        fun setSelected(position: Int) {
            if(position != selectedPosition) {
                this.selectedPosition = position
                this.notifyDataSetChanged()
            }
        }

        /**
         * Declared inner so it can read the adapter's colour fields.
         */
        inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Each lookup may return null, in which case the updates for that view are skipped.
             */
            private val wrapper: View? = view.findViewById(R.id.wrapper)
            private val title: TextView? = view.findViewById(R.id.title)
            private val summary: TextView? = view.findViewById(R.id.summary)
            private val radioButton: RadioButton? = view.findViewById(R.id.radio_button)
            private val infoButton: ImageView? = view.findViewById(R.id.info_button)

            fun bind(
                titleResId: Int,
                summaryResId: Int,
                isSelected: Boolean,
                onOptionSelected: () -> Unit,
                onInfoClickListener: (() -> Unit)? = null
            ) {
                title?.setText(titleResId)
                // Passes the current typeface so the font family is kept while making it bold.
                title?.setTypeface(title?.typeface, Typeface.BOLD)

                summary?.setText(summaryResId)
                radioButton?.isChecked = isSelected

                // Both branches set every colour because recycled holders would otherwise keep a
                // previous row's look.
                if(isSelected) {
                    title?.setTextColor(selectedTextColor)
                    summary?.setTextColor(selectedDescriptionColor)
                    wrapper?.background = ColorDrawable(selectedBackgroundColor)
                } else {
                    title?.setTextColor(textColor)
                    summary?.setTextColor(descriptionColor)
                    wrapper?.background = ColorDrawable(backgroundColor)
                }

                // The whole row wrapper takes the click; no listener is set on the radio button
                // itself.
                wrapper?.setOnClickListener {
                    onOptionSelected()
                }

                // The button is set to GONE explicitly because a recycled holder may have shown it
                // for the no-audio row.
                onInfoClickListener?.let {
                    infoButton?.visibility = View.VISIBLE
                    infoButton?.setOnClickListener {
                        onInfoClickListener()
                    }
                } ?: infoButton?.apply { visibility = View.GONE }
            }
        }
    }

    companion object {
        /**
         * Each table maps an enum value to a title and description pair; only the values reach the
         * adapter, so a row's index equals its position in the map.
         */
        val OPTIONS_VIDEO_QUALITY = mapOf(
            VideoQualityMode.HIGH to (
                    R.string.fuzeloc_settingsavmenu_videomodehigh to
                            R.string.fuzeloc_settingsavmenu_videomodehighdescription
                    ),
            VideoQualityMode.GOOD to (
                    R.string.fuzeloc_settingsavmenu_videomodemedium to
                            R.string.fuzeloc_settingsavmenu_videomodemediumdescription
                    ),
            VideoQualityMode.LOW to (
                    R.string.fuzeloc_settingsavmenu_videomodelow to
                            R.string.fuzeloc_settingsavmenu_videomodelowdescription
                    ),
            VideoQualityMode.AUDIO to (
                    R.string.fuzeloc_settingsavmenu_videomodeaudioonly to
                            R.string.fuzeloc_settingsavmenu_videoaudioonlydescription
                    ))

        val OPTIONS_CALL_MODE = mapOf(
            CallUsing.VOIP_OR_CARRIER to (
                    R.string.fuzeloc_settings_redesign_callnetwork_networktype_all to
                            R.string.fuzeloc_settings_redesign_callnetwork_networktype_all_description
                    ),
            CallUsing.VOIP_ONLY to (
                    R.string.fuzeloc_settings_redesign_callnetwork_networktype_wifiorcellular to
                            R.string.fuzeloc_settings_redesign_callnetwork_networktype_wifiorcellular_description
                    ),
            CallUsing.CARRIER_ONLY to (
                    R.string.fuzeloc_settings_redesign_callnetwork_networktype_cellular to
                            R.string.fuzeloc_settings_redesign_callnetwork_networktype_cellular_description
                    ))

        /**
         * The VoIP row reuses the wifi-or-cellular title string from the call network table.
         */
        val OPTIONS_MEETING_AUDIO = mapOf(
            MeetingAudioMode.VOIP to (
                    R.string.fuzeloc_settings_redesign_callnetwork_networktype_wifiorcellular to
                            R.string.meeting_audio_mode_voip_desc
                    ),
            MeetingAudioMode.DIALIN to (
                    R.string.meeting_audio_mode_dialin_title to
                            R.string.meeting_audio_mode_dialin_desc
                    ),
            MeetingAudioMode.CALLME to (
                    R.string.meeting_audio_mode_callme_title to
                            R.string.meeting_audio_mode_callme_desc
                    ),
            MeetingAudioMode.NOVOICE to (
                    R.string.fuzeloc_no_audio_title to
                            R.string.fuzeloc_no_audio_desc
                    ))

        val OPTIONS_THEME_CHOOSER = mapOf(
            ThemesChooser.SYSTEM_DEFAULT to (
                    R.string.themes_system_default_title to
                            R.string.themes_system_default_description
                    ),
            ThemesChooser.LIGHT to (
                    R.string.themes_light_title to
                            R.string.themes_light_description
                    ),
            ThemesChooser.DARK to (
                    R.string.themes_dark_title to
                            R.string.themes_dark_description
                    ))

        /**
         * Keyed by the styleable integer read in init; the enum keys are dropped here, so this
         * preference reports indices rather than enum values.
         */
        private val optionsByType = mapOf(
            0 to OPTIONS_VIDEO_QUALITY.values.toList(),
            1 to OPTIONS_CALL_MODE.values.toList(),
            2 to OPTIONS_MEETING_AUDIO.values.toList(),
            3 to OPTIONS_THEME_CHOOSER.values.toList(),
        )
    }
}
