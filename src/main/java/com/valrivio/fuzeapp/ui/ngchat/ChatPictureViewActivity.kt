/*
 * Full-screen viewer for a chat image. On creation it decodes a JSON Message from the intent and
 * shows a local file path, or else an image URL, at once. It then downloads the message's first
 * upload, and on success shows that file instead and turns on sharing. Tapping the photo switches
 * between hiding and showing the toolbar and system bars, and dragging the content view away
 * closes the activity. imagePath is shared state: it sets what is displayed, whether the share
 * item is visible and which file is shared.
 */
package com.valrivio.fuzeapp.ui.ngchat

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import app.futured.hauler.HaulerView

import butterknife.BindView
import butterknife.ButterKnife

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.provider.FuzeFileProvider
import com.valrivio.fuzeapp.data.util.ChatDownloadManager
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.domain.model.chat.message.Message
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity
import com.valrivio.fuzeapp.util.FuzeGsonUtil
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.image.ImageLoader
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

/**
 * Class for displays Chat images
 */
class ChatPictureViewActivity : BaseActivity() {

    // widgets
    // those to control the rollover UI and managing fullscreen if UI hidden
    @JvmField
    @BindView(R.id.content_view)
    var mContentView: HaulerView? = null
    @JvmField
    @BindView(R.id.progress)
    var mProgressBar: ProgressBar? = null
    @JvmField
    @BindView(R.id.chat_view_toolbar)
    var mToolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.chat_view_photo)
    var mImageView: PhotoView? = null

    /**
     * Null when the MESSAGE extra is absent, in which case startDownload does nothing.
     */
    private var message: Message? = null


    /**
     * Starts as the FILE_PATH or URL_IMAGE extra and is replaced by the download's destination
     * path on success.
     */
    private var imagePath: String? = null

    /**
     * A single main-thread handler, so the hide and show paths can each cancel the other's pending
     * task.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Immersive sticky mode hides the status and navigation bars. A swipe shows them only for a
     * moment.
     */
    private val hideSystemUiTask = Runnable { mContentView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY }

    /**
     * Only the action bar is shown here. showSystemUi restores the system bars directly.
     */
    private val showSystemUiTask = Runnable { supportActionBar?.show() }

    // variables to track the current state of the ui
    private var uiVisible = true

    private var downloadManager: ChatDownloadManager? = null
    private val hideChromeTask = Runnable { hideChrome() }

    private var photoZoom: PhotoViewAttacher? = null

    private fun startDownload() {
        val message = this.message ?: return
        // Only the first upload is fetched. With no upload list there is nothing to download.
        val upload = message.upload?.get(0) ?: return

        UiUtil.showView(mProgressBar)

        downloadManager = ChatDownloadManager(object: ChatDownloadManager.ChatDownloadManagerCallback {
            override fun onFailure() {
                UiUtil.hideView(mProgressBar)
            }

            override fun onSuccess() {
                imagePath = downloadManager?.destinationPath
                // The callback may come after the activity has started closing, so views are left
                // untouched then.
                if (imagePath == null || isFinishing || isDestroyed)
                    return

                ImageLoader(this@ChatPictureViewActivity).loadImageView(mImageView, imagePath!!, R.color.black)
                // Rebuilds the menu so the share item's visibility is checked again now that
                // imagePath is set.
                invalidateOptionsMenu()
                UiUtil.hideView(mProgressBar)
            }

            // Progress values are ignored. The bar is only shown and hidden.
            override fun onProgress(progress: Int) {
            }
        })
        downloadManager?.download(upload.id, message.id, upload.name, message.conversationId)
    }

    private fun setupToolbar() {

        setSupportActionBar(mToolbar)

        // Configure the action bar
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // An empty title leaves only the up arrow in the toolbar.
            title = ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chat_picture_option, menu)
        // Also covers paths taken from the intent, so sharing can be available before any
        // download.
        menu.findItem(R.id.menu_picture_share).isVisible = !TextUtils.isEmpty(imagePath)
        return true
    }

    /**
     * Hides the toolbar and the status bar
     */
    private fun hideChrome() {
        // hide the action bar
        supportActionBar?.hide()

        // hide the system ui
        uiVisible = false

        // Cancels a pending show and delays the hide by 300 ms, so quick taps don't leave the
        // older state applied last.
        handler.removeCallbacks(showSystemUiTask)
        handler.postDelayed(hideSystemUiTask, 300)
    }

    /**
     * Shares the image.
     */
    private fun shareImage() {
        val i = Intent(Intent.ACTION_SEND)

        val uriImage = FuzeFileProvider.getUriForFile(this, imagePath)
        // With no content URI for the path, nothing is shared and the failure is logged.
        if (uriImage == null) {
            logger.error(logTag, "failed to share image")
        } else {
            // The type is always declared as JPEG, whatever the file holds.
            i.type = "image/jpeg"
            i.putExtra(Intent.EXTRA_STREAM, uriImage)
            startActivity(Intent.createChooser(i, getString(R.string.share_image)))
        }
    }

    /**
     * Shows the toolbar and the status bar
     */
    private fun showSystemUi() {
        // show the system ui
        mContentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        uiVisible = true

        // This mirrors hideChrome: the pending hide is cancelled and the action bar returns 300 ms
        // later.
        handler.removeCallbacks(hideSystemUiTask)
        handler.postDelayed(showSystemUiTask, 300)
    }

    private fun toggleUi() {
        // uiVisible starts true, so the first tap hides the UI.
        if (uiVisible) {
            hideChrome()
        } else {
            showSystemUi()
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        setContentView(R.layout.chat_pictureview_activity)
        ButterKnife.bind(this)

        setupToolbar()

        val imageItemStr = intent.getStringExtra(MESSAGE)
        // A missing extra leaves message null instead of failing to parse.
        message = if (imageItemStr == null) null else FuzeGsonUtil.getInstance().fromJson<Message>(imageItemStr, Message::class.java)

        imagePath = intent.getStringExtra(FILE_PATH)
        // FILE_PATH takes precedence; URL_IMAGE is used only when no file path was passed.
        if (imagePath == null) {
            imagePath = intent.getStringExtra(URL_IMAGE)
        }

        imagePath?.apply {
            ImageLoader(this@ChatPictureViewActivity).loadImageView(mImageView, this, R.color.black)
        }

        // The download runs even when an image is already shown, and replaces it if it succeeds.
        startDownload()

        photoZoom = PhotoViewAttacher(mImageView)
        // Any tap on the photo switches the UI state, while the attacher handles zooming.
        photoZoom?.setOnViewTapListener { _, _, _ -> toggleUi() }

        mContentView?.apply {
            // Dragging the HaulerView far enough closes the viewer.
            setOnDragDismissedListener { finish() }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> finish()
            R.id.menu_picture_share -> shareImage()
        }
        // super is still called after the item has been handled.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * These are the intent extra keys that callers use to pass the image, the message JSON and
         * the file path.
         */
        const val URL_IMAGE = "urlImage"
        const val MESSAGE = "message"
        const val FILE_PATH = "filePathImage"

        private val logger = LogUtils.getInstance()
        private val logTag = LogUtils.makeLogTag(ChatPictureViewActivity::class.java)
    }

}
