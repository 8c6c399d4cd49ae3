package com.valrivio.fuzeapp.ui.main.coordinator.appbar

import android.app.Activity
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.ui.base.boards.BoardType
import com.valrivio.fuzeapp.ui.widget.FuzeEditText
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show

/**
 * The toolbar of the search container: in board mode the board's title with the search action, in
 * search mode a search field (its text, selection and search key go to the given listeners) with a
 * clear button. The back arrow leaves the search, or the container when no search is open.
 */
class SearchableContainerAppBarController(
    private val activity: Activity,
    private val toolbar: Toolbar,
    private val textWatcher: TextWatcher,
    private val editTextListener: FuzeEditText.FuzeEditTextListener,
    private val editorActionListener: TextView.OnEditorActionListener
) : AppBarController() {

    private var listener: OnAppBarItemClickListener? = null
    private lateinit var searchEdit: FuzeEditText
    private lateinit var searchClear: View
    private lateinit var searchButton: View

    /**
     * Puts the layout (search field, clear and search buttons) in the toolbar; the activity's
     * action bar owns the toolbar's menu, so the search button is in the layout.
     */
    fun setupBoardToolbar(@LayoutRes layoutId: Int) {
        val content = LayoutInflater.from(activity).inflate(layoutId, toolbar, false)
        toolbar.addView(content, Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT))
        attach(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationContentDescription(R.string.abc_action_bar_up_description)
        toolbar.setNavigationOnClickListener {
            if (isBoardEnabled) listener?.onHomeClicked() else listener?.onExitSearchClick()
        }
        searchEdit = content.findViewById(R.id.search_edit)
        searchEdit.addTextChangedListener(textWatcher)
        searchEdit.setListener(editTextListener)
        searchEdit.setOnEditorActionListener(editorActionListener)
        searchClear = content.findViewById(R.id.search_clear)
        searchClear.setOnClickListener { searchEdit.text?.clear() }
        searchButton = content.findViewById(R.id.search_button)
        searchButton.setOnClickListener { listener?.onSearchClick() }
    }

    /** The container keeps its own back arrow in both modes. */
    override fun updateNavigation(toolbar: Toolbar) {
    }

    override fun setOnAppBarItemClickListener(listener: OnAppBarItemClickListener?) {
        super.setOnAppBarItemClickListener(listener)
        this.listener = listener
    }

    fun setSearchBarTextHint(hint: String) {
        searchEdit.hint = hint
    }

    /** The board the search belongs to, whose title shows while no search is open. */
    fun setHintEditSearchBar(boardType: BoardType) {
        onBoardMode(boardType)
    }

    /** Opens the search field with the keyboard. */
    fun onSearchMode() {
        onSearchMode(null)
        searchEdit.show()
        searchEdit.requestFocus()
        UiUtil.showInputMethod(searchEdit)
    }

    /** The action bar shows the activity's title, which follows the toolbar's. */
    override fun onSearchMode(searchTitle: String?) {
        super.onSearchMode(searchTitle)
        activity.title = toolbar.title ?: ""
        searchButton.hide()
    }

    override fun onBoardMode(boardType: BoardType) {
        super.onBoardMode(boardType)
        activity.title = toolbar.title
        if (::searchEdit.isInitialized) {
            searchEdit.hide()
            searchClear.hide()
            searchButton.show()
        }
    }

    /** A plain title, without search when titleOnly. */
    fun onTitleMode(titleOnly: Boolean) {
        setSearchEnabled(!titleOnly)
        if (titleOnly) searchButton.hide()
    }

    fun hideKeyboard() {
        UiUtil.hideInputMethod(searchEdit)
    }

    @JvmOverloads
    fun showClearButton(show: Boolean = true) {
        if (show) searchClear.show() else searchClear.hide()
    }
}
