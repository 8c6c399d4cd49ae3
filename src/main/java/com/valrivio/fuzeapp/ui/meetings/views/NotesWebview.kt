/*
 * Shows a note item's web page and keeps it in step with that item's events. start() stores the
 * item, subscribes the event sink and can load the page at once. If it doesn't, the first
 * PropertiesChanged event that has a non-empty safeUrl loads it.
 * JavaScriptCommandsCollectionChanged events run the item's commands in the page, while messages
 * from the page go back to the item on the main thread. stop() only unsubscribes the sink.
 */
package com.valrivio.fuzeapp.ui.meetings.views

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.valrivio.fuzeapp.data.preference.LabFlags
import com.valrivio.fuzemeeting.applayer.model.NoteItem
import com.valrivio.fuzemeeting.dispatch.EventSink
import com.valrivio.fuzemeeting.jni.meetings.CNoteItemEvent

/**
 * This class is used to show the Meeting Notes information
 */
class NotesWebview(
        context: Context, attrs: AttributeSet?) :
        FuzeWebView(context, attrs) {

    private var noteItem: NoteItem? = null
    private val eventSink: EventSink
    /**
     * Set by both load paths. The event handler loads only while it is false, so later property
     * changes never reload the page.
     */
    private var urlLoaded = false

    init {
        // Page script reaches JavaScriptObject under the name injectedObject and calls its
        // @JavascriptInterface method.
        addJavascriptInterface(JavaScriptObject(), "injectedObject")

        if (LabFlags.getInstance().isWebviewDebugEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        eventSink = object : EventSink() {
            override fun onEvent(sourceId: Long, eventType: Int, objectId: Long, objectType: Int, categoryId: Long, payload: Any?) {
                when (CNoteItemEvent.EventType.swigToEnum(eventType)) {
                    CNoteItemEvent.EventType.PropertiesChanged -> {
                        noteItem?.apply {
                            // safeUrl may be null or empty until the properties arrive, so a null
                            // URL is treated as empty and the load waits.
                            if (!urlLoaded && ((safeUrl ?: "").isNotEmpty())) {
                                loadUrl(buildUrl(this))
                                urlLoaded = true
                            }
                        }
                    }

                   CNoteItemEvent.EventType.JavaScriptCommandsCollectionChanged -> {
                       noteItem?.apply {
                           // Send any javascript commands to the webview to update it
                           javaScriptCommands.forEach {
                               // The null callback means script results are ignored.
                               evaluateJavascript(it, null)
                           }
                       } }

                    else -> {}
                }
            }
        }
    }

    /**
     * Replaces the input variation with TYPE_TEXT_VARIATION_WEB_PASSWORD, keeping the input
     * class and flags
     */

    override fun onMAMCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        var conn: InputConnection? = super.onMAMCreateInputConnection(outAttrs)
        // Runs after super has filled outAttrs, so this change wins. For example, TYPE_CLASS_TEXT
        // with TYPE_TEXT_VARIATION_URI becomes TYPE_CLASS_TEXT with
        // TYPE_TEXT_VARIATION_WEB_PASSWORD, and any flags are kept.
        outAttrs.inputType = outAttrs.inputType and InputType.TYPE_MASK_VARIATION.inv()
        outAttrs.inputType = outAttrs.inputType or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
        return conn
    }

    /**
     * Used to subscribe for events and update the UI based on events
     */
    fun start(noteItem: NoteItem, loadUrl: Boolean) {
        // The sink reads this field, so it is set before subscribing in case an event arrives
        // straight away.
        this.noteItem = noteItem
        noteItem.subscribeForEvents(eventSink)

        if (loadUrl) {
            loadUrl(buildUrl(noteItem))
            urlLoaded = true
        }
    }

    private fun buildUrl(item: NoteItem): String {
        // Existing query parameters are kept. A URL ending in ?id=1 ends in ?id=1&bridge=android.
        val uri = Uri.parse(item.safeUrl).buildUpon()
        uri.appendQueryParameter("bridge", "android")
        return uri.build().toString()
    }

    /**
     * Used to unsubscribe for events
     */
    fun stop() {
        // noteItem and urlLoaded are left as they are.
        noteItem?.unsubscribeForEvents(eventSink)
    }

    /**
     * Class used to handle communication from notes web-application
     */
    inner class JavaScriptObject {

        private fun handleCommand(params: String) {
            // If start() has not been called, the command is dropped.
            noteItem?.let {
                it.handleWebViewCommand(params)
            }
        }

        @JavascriptInterface
        fun JavascriptInterfacePostEvent(event: String) {
            // WebView calls interface methods on a background thread, so the command is posted to
            // the main looper before it touches noteItem.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                handleCommand(event)
            }
        }
    }

}
