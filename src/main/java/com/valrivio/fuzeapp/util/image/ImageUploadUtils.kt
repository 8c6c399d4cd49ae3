/*
 * Compresses an image file on the IO dispatcher until its size is at or below a byte limit, and
 * decides whether a file is an image from its MIME type. The type comes from the Intune MAM
 * content resolver for content URIs, and otherwise from the file extension.
 */
package com.valrivio.fuzeapp.util.image

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import com.valrivio.fuzeapp.base.FuzeApplication
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import id.zelory.compressor.Compressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

object ImageUploadUtils {
    /**
     * Default cap in bytes used when callers omit maxSizeBytes.
     */
    const val MMS_IMAGE_SIZE_LIMIT = 2_000_000L

    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    suspend fun compressImage(file: File, maxSizeBytes: Long = MMS_IMAGE_SIZE_LIMIT) : File = withContext(Dispatchers.IO) {
        val compressedImageFile: File = Compressor.compress(FuzeApplication.getContext(), file)
        // A size exactly equal to the limit is accepted, so 2,000,000 bytes stops the loop.
        val compressedSize = compressedImageFile.length()

        // Keep compressing until the file fits within the size limit
        if (compressedSize <= maxSizeBytes) {
            compressedImageFile
        } else {
            // Each pass takes the previous pass's output as input, with the same limit.
            compressImage(compressedImageFile, maxSizeBytes)
        }
    }

    @JvmStatic
    fun isImage(file: File): Boolean {
        val uri = Uri.fromFile(file)
        val mimeType: String? = if (uri.scheme != null && uri.scheme == ContentResolver.SCHEME_CONTENT) {
            MAMContentResolverManagement.getType(FuzeApplication.getContext().contentResolver, uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            // Lowercasing makes "PHOTO.JPG" resolve the same as "photo.jpg".
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase())
        }

        // Any type containing "image", such as "image/png", counts, and an unknown extension gives
        // a null type and so false.
        return mimeType?.contains("image") == true
    }
}
