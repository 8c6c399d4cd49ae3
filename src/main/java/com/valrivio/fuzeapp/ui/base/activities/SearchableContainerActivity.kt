/*
 * Hosts one searchable screen (call logs, queues, voicemail, meetings or a global search) in a
 * single activity, choosing the fragment from the "FRAGMENT" intent extra and wiring a search
 * toolbar to it. Creation builds the fragment first and the toolbar second, because the toolbar
 * setup branches on the fragment's type. Text typed in the search bar is stripped of quotes,
 * stored in queryText and pushed to the fragment, which refreshes only once attached. While
 * registered on the event bus, the activity hides the keyboard when a contact is called and drives
 * a contact-sync banner that appears only in global search.
 */
package com.valrivio.fuzeapp.ui.base.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.capabilities.UserCapabilities
import com.valrivio.fuzeapp.data.bus.BusProvider
import com.valrivio.fuzeapp.data.bus.event.ContactActionEvent
import com.valrivio.fuzeapp.data.bus.event.synchronization.SyncProgressEvent
import com.valrivio.fuzeapp.data.preference.GlobalSettings
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.databinding.ContainerActivityBinding
import com.valrivio.fuzeapp.domain.type.synchronization.SyncStage
import com.valrivio.fuzeapp.ui.base.boards.BoardType
import com.valrivio.fuzeapp.ui.base.fragments.SearchableFragment
import com.valrivio.fuzeapp.ui.main.coordinator.appbar.AppBarController
import com.valrivio.fuzeapp.ui.main.coordinator.appbar.SearchableContainerAppBarController
import com.valrivio.fuzeapp.ui.main.search.SearchableMainCallLogFragment
import com.valrivio.fuzeapp.ui.main.search.SearchableMeetingsFragment
import com.valrivio.fuzeapp.ui.queues.QueuesHomeFragment
import com.valrivio.fuzeapp.ui.search.MainSearchFragment
import com.valrivio.fuzeapp.ui.voicemail.VoicemailFragment
import com.valrivio.fuzeapp.ui.widget.FuzeEditText
import com.valrivio.fuzeapp.ui.widget.banner.FuzeSimpleSnackbar
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.squareup.otto.Subscribe

class SearchableContainerActivity : NewMessageAwareActivity(), AppBarController.OnAppBarItemClickListener {

    /**
     * Created in setupToolbar; null before then, which is why calls made outside setup go through
     * safe calls.
     */
    private var appBarController: SearchableContainerAppBarController? = null
    /**
     * Assigned once in onMAMCreate and never replaced, so every search callback targets the same
     * fragment.
     */
    private var currentFragment: Fragment? = null
    @BindView(R.id.main_toolbar)
    lateinit var toolbar: Toolbar
    /**
     * Last quote-free query pushed to the fragment; null until the first text change, and used to
     * skip redundant updates and to replay a search.
     */
    private var queryText: String? = null
    /**
     * Built only for the global search screen; on other screens it stays null, so showing and
     * hiding the banner do nothing.
     */
    private var syncSnackbar: FuzeSimpleSnackbar? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        val binding = ContainerActivityBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }

        BusProvider.getInstance().register(this)
        // Binding must follow setContentView so the toolbar view exists; setupToolbar below reads
        // the lateinit toolbar and would throw if this were skipped.
        ButterKnife.bind(this)

        currentFragment = createFragmentForExtra().also {
            // commit() schedules the transaction rather than running it at once, so the fragment
            // may not be attached yet; applyQueryString checks isAdded before invalidating.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commit()
        }

        // Runs after currentFragment is set because the toolbar hint and mode depend on the
        // fragment's type.
        setupToolbar()

        // Show the banner if needed.
        if(intent.getStringExtra(EXTRA_FRAGMENT) == FRAGMENT_MAIN_SEARCH) {
            // Dismissing the banner through its callback clears the stored flag, so
            // needsSyncBanner stays false on later visits.
            syncSnackbar = FuzeSimpleSnackbar.make(this, binding.root)
                .progressBar(true, R.drawable.syncing_contacts)
                .text(R.string.loading_contacts_banner)
                .callback { dismissSyncBanner() }

            // Shows the banner only when needsSyncBanner holds; later sync events can show or hide
            // it again.
            showSyncSnackbar()

            // If we are coming from a conversation, start the filter automatically
            if (intent.hasExtra(EXTRA_CONVERSATION_ID) && intent.hasExtra(EXTRA_MESSAGES_IN_CONVERSATION)) {
                (currentFragment as? MainSearchFragment)?.showSearchForConversation(
                    intent.getStringExtra(EXTRA_MESSAGES_IN_CONVERSATION) ?: "",
                    intent.getStringExtra(EXTRA_CONVERSATION_ID) ?: ""
                )
            }
        }
    }

    override fun onMAMDestroy() {
        // Matches the register call in onMAMCreate so the bus stops delivering events to a
        // destroyed activity.
        BusProvider.getInstance().unregister(this)
        super.onMAMDestroy()
    }

    override fun onSearchClick() {
        appBarController?.onSearchMode()
        (currentFragment as? SearchableFragment)?.onSearchMode()
    }

    /**
     * Re-enters search mode and reapplies the stored query, for example "anna" after the fragment
     * has reset; a null or empty query does nothing.
     */
    fun redoSearchIfNeeded() {
        val query = queryText
        if(query != null && query.isNotEmpty()) {
            onSearchClick()
            applyQueryString(query)
        }
    }

    @Subscribe
    fun hideInputMethodWhenCalling(ev: ContactActionEvent) {
        // Only call actions hide the keyboard; other contact actions leave it as it is.
        if(ev.contactAction == ContactActionEvent.ContactAction.CALL_CONTACT) {
            UiUtil.hideInputMethod(this)
        }
    }

    @Subscribe fun onSyncProgressEvent(event: SyncProgressEvent) {
        // A completed sync hides the banner; any other stage shows it again (subject to
        // needsSyncBanner) and records that stage in global settings.
        if (event.syncStage == SyncStage.SYNC_COMPLETED) {
            hideSyncSnackbar()
        } else {
            showSyncSnackbar()
            SettingManager.getInstance().globalSettings.setLastStage(event.syncStage)
        }
    }

    override fun onExitSearchClick() {
        // Board screens return the toolbar to their board mode, while global search has no board
        // and simply goes back. The query is then cleared and the fragment told the search is
        // done.
        when (intent.getStringExtra(EXTRA_FRAGMENT)) {
            FRAGMENT_CALL_LOGS -> appBarController?.onBoardMode(BoardType.CALL_LOGS)
            FRAGMENT_QUEUES -> appBarController?.onBoardMode(BoardType.QUEUES)
            FRAGMENT_VOICE_MAIL -> appBarController?.onBoardMode(BoardType.VOICEMAIL)
            FRAGMENT_MEETINGS -> appBarController?.onBoardMode(BoardType.MEETINGS)
            FRAGMENT_MAIN_SEARCH -> onBackPressed()
        }
        applyQueryString("")
        (currentFragment as? SearchableFragment)?.onSearchDone()
        appBarController?.hideKeyboard()
    }

    private fun createFragmentForExtra() : Fragment {
        // A missing or unknown extra falls back to the call log screen.
        return when (intent.getStringExtra(EXTRA_FRAGMENT)) {
            FRAGMENT_CALL_LOGS -> SearchableMainCallLogFragment()
            FRAGMENT_QUEUES -> QueuesHomeFragment()
            FRAGMENT_VOICE_MAIL -> VoicemailFragment()
            FRAGMENT_MAIN_SEARCH -> MainSearchFragment()
            FRAGMENT_MEETINGS -> SearchableMeetingsFragment()
            else -> SearchableMainCallLogFragment()
        }
    }

    /**
     * The query is always stored on the fragment, but the redraw only happens once the fragment is
     * attached, so an early query is picked up when it is shown.
     */
    private fun applyQueryString(queryString : String) {
        (currentFragment as? SearchableFragment)?.let {
            it.setQueryString(queryString)
            if(it.isAdded())
                it.invalidate()
        }
    }

    private fun hideSyncSnackbar() {
        syncSnackbar?.hide()
    }

    private fun needsSyncBanner() : Boolean {
        // The banner is needed only when the rolodex tweak is off, the first sync has not finished
        // and the user has not dismissed it.
        return !UserCapabilities.isRolodexTweakEnabled() &&
                 !GlobalSettings.getInstance().isFirstSyncCompleted &&
                 GlobalSettings.getInstance().shouldShowSyncBanner()
    }

    private fun showSyncSnackbar() {
        if(needsSyncBanner())
            syncSnackbar?.showUp()
    }


    /**
     * Selection changes also trigger a redraw when the fragment is attached; plain text changes in
     * notifyTextChanged do not redraw on their own.
     */
    private fun notifySelectionChanged(selStart: Int, selEnd: Int) {
        with(currentFragment as? SearchableFragment) {
            if(this != null) {
                onSearchSelectionChanged(selStart, selEnd)
                if(isAdded())
                    invalidate()
            }
        }
    }

    private fun notifyTextChanged(s: String, prev: String, cursorColumn: Int) {
        with(currentFragment as? SearchableFragment) {
            if(this != null) {
                onSearchTextChanged(s, prev, cursorColumn)
            }
        }
    }

    /**
     * Relays cursor and text changes from the custom edit text to the current fragment.
     */
    private val searchEditTextListener = object : FuzeEditText.FuzeEditTextListener {
        override fun onSelectionChanged(selStart: Int, selEnd: Int) {
            notifySelectionChanged(selStart,selEnd)
        }

        override fun onTextChanged(newText: String, oldText: String, cursorColumn: Int) {
            notifyTextChanged(newText,oldText,cursorColumn)
        }
    }

    // Remove double quote characters; a null input falls back to the current query
    private fun sanitizeQuery(s:String?) = (s?.replace("\"", "") ?: queryText)

    /**
     * Only the IME search action ends the search; returning false leaves the event unconsumed, so
     * the system's default handling still runs.
     */
    private val searchEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        when(actionId) {
            EditorInfo.IME_ACTION_SEARCH -> (currentFragment as? SearchableFragment)?.onSearchDone()
            else -> {}
        }
        false
    }

    private val searchQueryTextListener = object: TextWatcher {
        override fun beforeTextChanged(seq: CharSequence?, i: Int, i1: Int, i2: Int) {
            // Do nothing.
        }

        // Typing a quote into "ab" gives "ab\"", which sanitizes back to "ab"; that equals
        // queryText, so the method returns without filtering again.
        override fun onTextChanged(seq: CharSequence?, i: Int, i1: Int, i2: Int) {
            val sanitized = sanitizeQuery(seq.toString())
            if(sanitized == queryText)
                return
            // Quotes are stripped again after cleanStringSearch so the stored query stays
            // quote-free whatever that call returns.
            queryText = sanitizeQuery(StringUtils.cleanStringSearch(sanitized))

            applyQueryString(queryText.orEmpty())
            // The clear button is shown only while the query has text, so an empty bar has nothing
            // to clear.
            if(queryText.isNullOrEmpty()) {
                appBarController?.showClearButton(false)
            } else {
                appBarController?.showClearButton()
            }
        }

        override fun afterTextChanged(editable: Editable) {
            // Do nothing.
        }
    }
    override fun onHomeClicked() {
        finish()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        appBarController = SearchableContainerAppBarController(
            this, toolbar,
            searchQueryTextListener, searchEditTextListener, searchEditorActionListener
        )
        // The non-null assertion holds because the controller was assigned on the line above.
        appBarController!!.setupBoardToolbar(R.layout.toolbar_title_home)
        appBarController!!.setOnAppBarItemClickListener(this)

        when (val fragment = currentFragment) {
            is SearchableMainCallLogFragment -> {
                appBarController!!.setSearchBarTextHint(getString(R.string.fuzeloc_search_inputlabelcalls))
                appBarController!!.setHintEditSearchBar(BoardType.CALL_LOGS)
            }
            is QueuesHomeFragment -> {
                appBarController!!.setSearchBarTextHint(getString(R.string.fuzeloc_search_inputlabelqueues))
                appBarController!!.setHintEditSearchBar(BoardType.QUEUES)
            }
            is VoicemailFragment -> {
                appBarController!!.onTitleMode(true)
                setTitle(R.string.voicemail_title)
            }
            is MainSearchFragment -> {
                // Global search gets the controller itself and opens straight in search mode, with
                // no board hint to set.
                fragment.setAppBarController(appBarController)
                appBarController!!.onSearchMode()
            }
            is SearchableMeetingsFragment -> {
                appBarController!!.setSearchBarTextHint(getString(R.string.fuzeloc_search_inputlabelmeetings))
                appBarController!!.setHintEditSearchBar(BoardType.MEETINGS)
            }
        }
    }

    companion object {
        /**
         * Intent extra keys and the fragment selector values read by onMAMCreate,
         * onExitSearchClick and createFragmentForExtra.
         */
        private const val EXTRA_FRAGMENT = "FRAGMENT"
        private const val EXTRA_MESSAGES_IN_CONVERSATION = "MESSAGES_IN_CONVERSATION"
        private const val EXTRA_CONVERSATION_ID = "CONVERSATION_ID"
        private const val FRAGMENT_CALL_LOGS = "CALL_LOGS"
        private const val FRAGMENT_VOICE_MAIL = "VOICEMAILS"
        private const val FRAGMENT_QUEUES = "QUEUES"
        private const val FRAGMENT_MEETINGS = "MEETING"
        private const val FRAGMENT_MAIN_SEARCH = "MAIN_SEARCH"

        @JvmStatic
        fun startWithCallLogs(context: Context) {
            val intent = Intent(context, SearchableContainerActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT, FRAGMENT_CALL_LOGS)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithQueues(context: Context) {
            val intent = Intent(context, SearchableContainerActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT, FRAGMENT_QUEUES)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithVoicemail(context: Context) {
            val intent = Intent(context, SearchableContainerActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT, FRAGMENT_VOICE_MAIL)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        @JvmOverloads
        fun startWithMainSearch(context: Context, messagesInConversation:String? = null, conversationId:String? = null) {
            val intent = Intent(context, SearchableContainerActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT, FRAGMENT_MAIN_SEARCH)
                putExtra(EXTRA_MESSAGES_IN_CONVERSATION, messagesInConversation)
                putExtra(EXTRA_CONVERSATION_ID, conversationId)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithMeetings(context: Context) {
            val intent = Intent(context, SearchableContainerActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT, FRAGMENT_MEETINGS)
            }
            context.startActivity(intent)
        }

        /**
         * Persists that the user dismissed the banner, so needsSyncBanner returns false from then
         * on.
         */
        private fun dismissSyncBanner() {
            SettingManager.getInstance().globalSettings.setShouldShowSyncBanner(false)
        }
    }
}
