package com.valrivio.fuzeapp.ui.welcome.welcomescreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.capabilities.UserCapabilities

/**
 * The wizard's first-time-experience page. It shows one welcome screen at a time with its
 * illustration above it; which screens depend on the type (none set: the full set after login).
 */
class WelcomeScreenFragment : Fragment() {

    enum class FTUEType {
        E911,
        PHONE_NUMBER
    }

    interface WelcomeScreenCallback {
        fun authWithPhoneNumber(number: String)
        fun onFTUEDone()
    }

    private var callback: WelcomeScreenCallback? = null
    private var type: FTUEType? = null
    private var pages: List<WelcomeScreenBaseFragment> = emptyList()
    private var pageIndex = 0
    private var initialized = false

    fun setCallback(callback: WelcomeScreenCallback) {
        this.callback = callback
    }

    fun setType(type: FTUEType) {
        this.type = type
    }

    /**
     * Builds the screens for the current type and shows the first. Before the view exists the
     * first screen is shown from onViewCreated.
     */
    fun init() {
        pages = buildPages()
        pageIndex = 0
        initialized = true
        if (view != null) {
            showCurrentPage()
        }
    }

    fun isLastPage(): Boolean {
        return pageIndex >= pages.size - 1
    }

    fun next() {
        if (pageIndex < pages.size - 1) {
            pageIndex++
            showCurrentPage()
        }
    }

    /**
     * Puts the phone number screen back out of its loading state after a failed check.
     */
    fun stopAuthLoading() {
        (pages.getOrNull(pageIndex) as? FTUEPhoneNumberFragment)?.stopLoading()
    }

    private fun buildPages(): List<WelcomeScreenBaseFragment> {
        return when (type) {
            FTUEType.E911 -> listOf(FTUEmergencyFragment(::onPageDone))
            FTUEType.PHONE_NUMBER -> listOf(createPhoneNumberPage())
            null -> {
                val list = mutableListOf<WelcomeScreenBaseFragment>()
                if (UserCapabilities.isCallFeatureEnabled()) {
                    list.add(createPhoneNumberPage())
                }
                list.add(FTUEMicrophoneFragment(::onPageDone))
                if (UserCapabilities.isEmergencyDialingEnabled()) {
                    list.add(FTUEmergencyFragment(::onPageDone))
                }
                list
            }
        }
    }

    private fun createPhoneNumberPage(): WelcomeScreenBaseFragment {
        return FTUEPhoneNumberFragment(::onPageDone, ::onAuthWithPhoneNumber, ::onKeyboardVisibilityChanged)
    }

    /**
     * A screen is finished: the next one follows, or the host is told the screens are done.
     */
    private fun onPageDone() {
        if (isLastPage()) {
            callback?.onFTUEDone()
        } else {
            next()
        }
    }

    private fun onAuthWithPhoneNumber(number: String) {
        callback?.authWithPhoneNumber(number)
    }

    /**
     * The illustration makes room for the keyboard.
     */
    private fun onKeyboardVisibilityChanged(visible: Boolean) {
        view?.findViewById<ImageView>(R.id.welcome_screen_illustration)?.visibility =
                if (visible) View.GONE else View.VISIBLE
    }

    private fun showCurrentPage() {
        val page = pages.getOrNull(pageIndex) ?: return
        val rootView = view ?: return
        rootView.findViewById<ImageView>(R.id.welcome_screen_illustration).setImageResource(page.getIllustrationId())
        childFragmentManager.beginTransaction()
                .replace(R.id.welcome_screen_container, page)
                .commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.welcome_screen_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initialized) {
            showCurrentPage()
        }
    }
}
