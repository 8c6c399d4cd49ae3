package com.valrivio.fuzeapp.ui.settings.dualpane

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.util.CountryCodePhoneMatcher
import com.valrivio.fuzeapp.util.CountryCodeUtils

/**
 * The countries of the default-country chooser ("name (+code)"), narrowed by the search text; a
 * tap selects one. Dragging the list calls onScroll.
 */
class CountryChooserAdapter(list: RecyclerView, private val onScroll: () -> Unit) :
    RecyclerView.Adapter<CountryChooserAdapter.Holder>(), Filterable {

    private val countries = CountryCodePhoneMatcher.getInstance().listCountries
    private val names = CountryCodePhoneMatcher.getInstance().countryList

    /** Indexes into the whole country list of the rows shown. */
    private var shown: List<Int> = countries.indices.toList()

    /** The ISO code of the selected country (lower case, as the country list has it), or null. */
    var selectedISO: String? = null
        private set

    /** The row of the selected country among the rows shown; 0 when it is not shown. */
    val selectedPosition: Int
        get() = shown.indexOf(CountryCodeUtils.findCountrySelectedPositionByISO(selectedISO)).coerceAtLeast(0)

    init {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    onScroll()
                }
            }
        })
    }

    fun selectCountry(iso: String) {
        selectedISO = iso
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context)
            .inflate(R.layout.country_chooser_item, parent, false) as CheckedTextView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val country = countries[shown[position]]
        holder.row.text = names[shown[position]]
        holder.row.isChecked = country.countryISO == selectedISO
        holder.row.setOnClickListener { selectCountry(country.countryISO) }
    }

    /** Keeps the countries whose row contains the text, in any case. */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(text: CharSequence?): FilterResults {
            val query = text?.toString()?.trim().orEmpty()
            val matches = names.indices.filter { names[it].contains(query, ignoreCase = true) }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(text: CharSequence?, results: FilterResults) {
            shown = results.values as List<Int>
            notifyDataSetChanged()
        }
    }

    class Holder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)
}
