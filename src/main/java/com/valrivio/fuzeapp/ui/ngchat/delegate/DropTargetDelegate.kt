/*
 * Handles drag-and-drop onto a chat screen: it shows a drop area while a drag runs, hands dropped
 * text items straight to a listener, and copies each dropped URI into a temp file in the app
 * cache. On a drop it first counts the URI items. Each copy then runs in its own coroutine, which
 * reads on the IO dispatcher and reports back on the main thread. The listener gets all files in
 * one call when the number of copied files equals that count, and the drag permissions are then
 * released. Clip data and content resolver calls go through the Intune MAM wrappers.
 */
package com.valrivio.fuzeapp.ui.ngchat.delegate

import android.app.Activity
import android.content.ClipData
import android.graphics.Rect
import android.net.Uri
import android.view.DragAndDropPermissions
import android.view.DragEvent
import android.view.View
import android.webkit.MimeTypeMap
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import com.microsoft.intune.mam.client.view.MAMDragEventManagement
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers itself as the drag listener of triggeringView when constructed; dropView is the area
 * shown for the length of a drag.
 */
class DropTargetDelegate(
    activity: Activity,
    triggeringView: View,
    private val dropView: View?,
    private val listener: OnFileDroppedListener
) : View.OnDragListener {
    /**
     * The copy coroutines run in GlobalScope, so the activity is held weakly and a copy is skipped
     * if the activity is gone.
     */
    private val activityRef = WeakReference(activity)
    private val overlayView = dropView?.findViewById<View>(R.id.overlay_view)
    private var dragPermissions: DragAndDropPermissions? = null
    private var expectedFileCount = 0
    /**
     * Files copied for the current drop; it is cleared on each drop and changed only on the main
     * thread.
     */
    private val files = mutableListOf<File>()

    init {
        triggeringView.setOnDragListener(this)
    }

    private fun handleDrop(event: DragEvent) {
        // Permissions are requested before any URI is opened and are held until every expected
        // file is copied.
        dragPermissions = activityRef.get()?.requestDragAndDropPermissions(event)
        // For example, a clip with two images and one text item gives 2.
        expectedFileCount = MAMDragEventManagement.getClipData(event).let { clip -> (0 until clip.itemCount).count { clip.getItemAt(it).uri != null } }
        files.clear()
        for (i in 0 until (MAMDragEventManagement.getClipData(event).itemCount)) {
            val item: ClipData.Item = MAMDragEventManagement.getClipData(event).getItemAt(i)
            // Items that carry a URI are treated as files even if they also have text.
            if (item.uri == null && !item.text.isNullOrEmpty()) {
                listener.onTextDropped(item.text)
            }
            if (item.uri != null) {
                onFileDropped(item.uri)
            }
        }
    }

    /**
     * The MIME type and stream are read on the main thread, and a failure gives null. A null
     * stream still yields an empty file, so the count can still be reached.
     */
    private fun onFileDropped(uri: Uri): Job = GlobalScope.launch(Dispatchers.Main) {
        val activity = activityRef.get() ?: return@launch
        val mimeType = try {
            activity.contentResolver?.let { MAMContentResolverManagement.getType(it, uri) }
        } catch (e: Exception) {
            null
        }
        val inputStream: InputStream? = try {
            activity.contentResolver?.let { MAMContentResolverManagement.openInputStream(it, uri) }
        } catch (e: Exception) {
            logger.error(TAG, "Unable to get dropped file", e)
            null
        }
        val cacheDir = activity.cacheDir
        launch(Dispatchers.IO) {
            val newFile: File
            val outputStream: FileOutputStream
            try {
                newFile = File.createTempFile(
                    UUID.randomUUID().toString(),
                    MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.let { ".$it" },
                    cacheDir
                )
                outputStream = FileOutputStream(newFile)
            } catch (e: Exception) {
                inputStream?.close()
                throw e
            }
            try {
                val buffer = ByteArray(4096)
                do {
                    // A null stream counts as end of data.
                    val bytesRead = inputStream?.read(buffer) ?: -1
                    if (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                } while (bytesRead != -1)
            } catch (e: Exception) {
                logger.error(TAG, "Unable to get dropped file", e)
            } finally {
                outputStream.flush()
                outputStream.close()
                inputStream?.close()
            }
            onFileLoaded(newFile)
        }
    }

    /**
     * Runs on the main thread so the files list and the count are touched from one thread. For
     * example, with expectedFileCount 2, the second call makes the size 2 and fires the listener.
     */
    private suspend fun onFileLoaded(file: File) = withContext(Dispatchers.Main) {
        files += file
        if (files.size == expectedFileCount) {
            listener.onFilesDropped(files)
            releasePermissions()
        }
    }

    private fun releasePermissions() {
        dragPermissions?.release()
    }

    /**
     * Returning true for STARTED is what lets this view keep receiving the later events of the
     * drag.
     */
    override fun onDrag(view: View?, event: DragEvent?): Boolean {
        when (event?.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                dropView?.show()
                return true
            }
            DragEvent.ACTION_DROP -> {
                handleDrop(event!!)
                return true
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                val rect = Rect()
                // The drawing rect starts at (0,0), so it is tested against the event's
                // view-relative coordinates.
                overlayView?.getDrawingRect(rect)
                if (rect.contains(event!!.x.toInt(), event.y.toInt())) {
                    overlayView?.show()
                } else {
                    overlayView?.visibility = View.INVISIBLE
                }
                return true
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                dropView?.hide()
                return true
            }
            DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DRAG_EXITED -> {
                return true
            }
            else -> return false
        }
    }

    /**
     * onTextDropped is called once per text item, and onFilesDropped once per completed drop.
     */
    interface OnFileDroppedListener {
        fun onTextDropped(text: CharSequence)
        fun onFilesDropped(files: List<File>)
    }

    companion object {
        private val logger = LogUtils.getInstance()
        private val TAG = LogUtils.makeLogTag(DropTargetDelegate::class.java)
    }
}
