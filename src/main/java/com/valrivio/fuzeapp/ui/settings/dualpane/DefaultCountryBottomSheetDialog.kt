/*
 * Shows a bottom sheet where the user picks a default country from a searchable list and saves its
 * ISO code in global settings. After saving, it either reports the chosen list position to a
 * listener or, when there is no listener, updates the meetings user's international dial-in
 * numbers. show() builds the dialog and sets its listener and preselected ISO before it is
 * displayed. onViewCreated builds the adapter and then the search box, and onStart resizes the
 * sheet and then posts its expansion. Typing in the search box filters the adapter, and the
 * confirm button runs confirmSelection, which always dismisses the sheet.
 */
package com.valrivio.fuzeapp.ui.settings.dualpane

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.controller.FuzeManager
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.databinding.DialogCountryChooserBinding
import com.valrivio.fuzeapp.domain.model.meetings.InternationalNumbers
import com.valrivio.fuzeapp.domain.model.phonenumber.Country
import com.valrivio.fuzeapp.domain.response.MeetingsResponse
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeBottomSheetDialogFragment
import com.valrivio.fuzeapp.util.CountryCodePhoneMatcher
import com.valrivio.fuzeapp.util.CountryCodeUtils
import com.valrivio.fuzeapp.util.FuzeGsonUtil
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.fromJsonList
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show
import com.google.android.material.bottomsheet.BottomSheetBehavior
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class DefaultCountryBottomSheetDialog : FuzeBottomSheetDialogFragment() {
    private var adapter: CountryChooserAdapter? = null
    /**
     * ISO code set only by show(); setupRecyclerView preselects it in the adapter.
     */
    private var countryIso: String? = null
    private lateinit var binding: DialogCountryChooserBinding

    /**
     * When set, confirming reports a position to it instead of calling the meetings service.
     */
    private var listener: OnCountrySelectedListener? = null

    /**
     * select the country when the `selected` button clicked
     */
    private fun confirmSelection() {
        // selectedISO may be null when nothing was chosen, in which case the lookup fails and the
        // first listed country is used.
        var country = CountryCodeUtils.getCountryByIso(adapter?.selectedISO)
        if (country == null) {
            // fall back to the first known country
            country = CountryCodePhoneMatcher.getInstance().listCountries[0]
        }
        SettingManager.getInstance().globalSettings.setDefaultIsoCode(country!!.countryISO)
        // A listener takes precedence, so the meetings update runs only without a listener and
        // only for an explicit selection; the fallback country is saved to settings but never sent
        // to the meetings service.
        when {
            listener != null -> {
                listener?.onCountrySelected(CountryCodeUtils.findCountrySelectedPositionByISO(adapter?.selectedISO))
            }

            adapter?.selectedISO != null -> {
                setDefaultCountryCode(country)
            }
        }
        dismiss()
    }

    private fun setDefaultCountryCode(country: Country) {
        val callBack: Callback<MeetingsResponse<InternationalNumbers>> =
            object : Callback<MeetingsResponse<InternationalNumbers>> {

                override fun onResponse(call: Call<MeetingsResponse<InternationalNumbers>>, response: Response<MeetingsResponse<InternationalNumbers>>) {
                    // Looks up the uppercased ISO in the response's internationalNumbers map; a
                    // missing body, data or key along the chain gives null.
                    val data = response.body()?.data?.internationalNumbers?.get(country.countryISO.uppercase())
                    // If the entry cannot be parsed into a list, nothing is sent.
                    val internationalNumbers = FuzeGsonUtil.getInstance().fromJsonList(
                        data, InternationalNumbers.InternationalNumber::class.java)
                        ?: return
                    // -1 means "not found"; the loop keeps the last id of each kind, so entries
                    // [toll 3, toll-free 5, toll 7] give tollId 7 and tollFreeId 5.
                    var tollFreeId = -1
                    var tollId = -1
                    internationalNumbers.forEach { per ->
                        if (per.isTollFree) {
                            tollFreeId = per.id
                        } else {
                            tollId = per.id
                        }
                    }

                    // Only ids that were found go into the map; if neither kind exists,
                    // updateMeetingsUser still runs with an empty map.
                    val map: MutableMap<String, Any> = HashMap()
                    if (tollFreeId >= 0) {
                        map["audio_context.intl_toll_free_number"] = tollFreeId
                    }

                    if (tollId >= 0) {
                        map["audio_context.intl_toll_number"] = tollId
                    }
                    FuzeManager.getInstance().fuzeMeetingsManager.updateMeetingsUser(map)
                }

                // Failures are dropped; the ISO code was already saved before the request.
                override fun onFailure(call: Call<MeetingsResponse<InternationalNumbers>>, t: Throwable) {
                    // ignore
                }
            }
        // The request is asynchronous and the dialog dismisses before it returns, so the callback
        // uses only the captured country, not the fragment.
        NetworkManager.getInstance().meetingsService
            .getInternationalNumbers(callBack)
    }

    interface OnCountrySelectedListener {
        /**
         * Receives the position that findCountrySelectedPositionByISO gives for the adapter's
         * selected ISO.
         */
        fun onCountrySelected(position: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_country_chooser, container, false)
        binding = DialogCountryChooserBinding.bind(view)
        return view
    }

    override fun onStart() {
        super.onStart()

        // size this view to the screen height minus the footer item height
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.layoutParams?.apply {
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            // Sheet height is the screen height minus the footer height, e.g. a 2000 px screen
            // with a 120 px footer gives 1880 px; the expansion is posted afterwards so it uses
            // this new height.
            height = displayMetrics.heightPixels -
                    ResourceUtils.getDimensionPixelSize(R.dimen.drawer_footer_item_height)
        }

        // do this after we re-set the layout params to calculate the right height
        view?.post { expandBottomSheet(this) }
    }

    private fun setupRecyclerView() {
        // setup recycler view
        binding.countryList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // setup adapter
        adapter = CountryChooserAdapter(binding.countryList) { UiUtil.hideInputMethod(binding.searchView) }
        // Preselecting before attaching the adapter makes the first binding show the selection,
        // and the later scroll uses the resulting selectedPosition.
        countryIso?.let { adapter!!.selectCountry(it) }

        // bind adapter
        binding.countryList.adapter = adapter

        // setup confirm button
        binding.select.setOnClickListener { confirmSelection() }
        if (adapter?.selectedISO != null) {
            binding.countryList.scrollToPosition(adapter?.selectedPosition ?: 0)
        }
    }

    private fun setupSearch() {
        // listen to search text changes
        binding.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

                // filter adapter
                adapter?.filter.run {
                    // The filter may be null, in which case the text change only toggles the clean
                    // button.
                    this?.filter(charSequence)
                }

                // visibility of the clean button
                if (charSequence.isNullOrEmpty()) binding.searchCleanButton.hide()
                else binding.searchCleanButton.show()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // Clearing the text fires onTextChanged with empty text, which resets the filter and hides
        // this button.
        binding.searchCleanButton.setOnClickListener { binding.searchView.setText("") }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built first so the search listener has something to filter.
        setupRecyclerView()
        setupSearch()
    }

    companion object {
        /**
         * expands the bottom sheet of this dialog
         *
         * @param dialog the instance of the dialog
         */
        private fun expandBottomSheet(dialog: DefaultCountryBottomSheetDialog) {
            // The parent of the dialog's view is the sheet container, whose layout params carry
            // the behavior; without a behavior the sheet is left as it is.
            val bottomSheetBehavior = (dialog.view?.parent as View).layoutParams as CoordinatorLayout.LayoutParams
            val behavior = bottomSheetBehavior.behavior ?: return
            behavior as BottomSheetBehavior<*>
            // With skipCollapsed, dragging down hides the sheet instead of stopping at its peek
            // height.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                }

                // The keyboard is hidden whenever the sheet is dragged.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    UiUtil.hideInputMethod(dialog.binding.searchView)
                }
            })
        }

        /**
         * shows this dialog
         *
         * @param fragmentManager The instance of the [FragmentManager]
         * @param listener        The [OnCountrySelectedListener] listener
         * @param code            The country calling code, optionally prefixed with "+"
         */
        @JvmStatic
        @JvmOverloads
        fun show(fragmentManager: FragmentManager, listener: OnCountrySelectedListener? = null, code: String? = null) {
            val dialog = DefaultCountryBottomSheetDialog()
            dialog.listener = listener
            // A leading "+" is stripped, so "+44" is looked up as "44"; a null code leaves
            // countryIso null and nothing preselected.
            dialog.countryIso = code?.removePrefix("+")?.let { CountryCodeUtils.findIsoByCountryCode(it) }
            dialog.show(fragmentManager, DefaultCountryBottomSheetDialog::class.simpleName)
        }
    }
}
