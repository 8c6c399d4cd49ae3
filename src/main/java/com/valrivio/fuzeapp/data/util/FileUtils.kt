package com.valrivio.fuzeapp.data.util

import android.content.Context
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile

import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.util.SdkUtils
import com.google.common.io.CharStreams
import com.google.common.io.Closeables
import com.google.gson.Gson
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement

import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Util to help with file operations
 */
object FileUtils {
    private val logger = LogUtils.getInstance()
    private val logTag = LogUtils.makeLogTag(FileUtils::class.java)
    private val gson = Gson()

    /**
     * Safely close a file descriptor without throwing an exception
     *
     * @param closeable file descriptor
     * @param suppressed is an exception suppressed
     */
    private fun closeSafely(closeable: Closeable?, suppressed: Boolean) {
        try {
            Closeables.close(closeable, suppressed)
        } catch (io: IOException) {
            logger.warn(logTag, "Error input not closeable, reason: ${io.message}")
        }
    }

    /**
     * Saves the stream to a file
     *
     * @param inputStream the data to save
     * @param outputFile the file to save to
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun copyStreamToFile(
        inputStream: InputStream,
        outputFile: File,
    ) {
        // java.nio.file is only available from Oreo, so older versions copy by hand in 4096-byte
        // chunks.
        if (!SdkUtils.hasOreo()) {
            inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    val buffer = ByteArray(4096)
                    while (true) {
                        val read = input.read(buffer)
                        // A negative count means end of stream; a read of zero bytes just loops
                        // again.
                        if (read < 0) {
                            output.flush()
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                }
            }
            return
        }

        val path = outputFile.toPath()
        // REPLACE_EXISTING is needed because createTempFile has already created the file; without
        // it the copy would fail on the existing file.
        inputStream.use { Files.copy(it, path, StandardCopyOption.REPLACE_EXISTING) }
    }

    /**
     * Use the time to create a filename
     *
     * @param extenstion file extension
     */
    @JvmStatic
    fun createFileNameBasedOnTime(extenstion: String = ""): String {
        val date = Calendar.getInstance()
        // Fields are not zero-padded, so minute 7 and second 9 give "7m9s".
        return "${date.get(Calendar.YEAR)}-${date.get(Calendar.MONTH) + 1}-${date.get(Calendar.DAY_OF_MONTH)}" +
            "-${date.get(Calendar.HOUR_OF_DAY)}h${date.get(Calendar.MINUTE)}m" +
            "${date.get(Calendar.SECOND)}s$extenstion"
    }

    /**
     * Create a temp file in the temp directory
     *
     * @param fileName name of the file
     */
    @JvmStatic
    fun createTempFile(fileName: String): File {
        val tempPath = File(System.getProperty("java.io.tmpdir"))
        val tempFile = File(tempPath, fileName)
        // Any old file of the same name is removed so no stale content is left behind.
        if (tempFile.exists()) {
            tempFile.delete()
        }
        try {
            tempFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return tempFile
    }

    /**
     * Write data from a uri to a temp file
     *
     * @param uri uri of data to get
     */
    @JvmStatic
    fun getFileFromDocumentUri(uri: Uri): File? {
        val documentFile = DocumentFile.fromSingleUri(FuzeApplication.getContext(), uri) ?: return null
        // Only the last path segment of the document name is kept, so the temp file stays inside
        // the temp directory; an empty, "." or ".." name returns null.
        val documentName =
            documentFile.name
                ?.let { File(it).name }
                ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                ?: return null
        val inputStream =
            MAMContentResolverManagement.openInputStream(FuzeApplication.getContext().contentResolver, documentFile.uri)
        val tempFile = FileUtils.createTempFile(documentName)
        FileUtils.copyStreamToFile(inputStream!!, tempFile)
        return tempFile
    }

    /**
     * Converts the specified JSON data to a object
     *
     * @param context used to read the file
     * @param rawId id of the raw json file
     * @param responseClass class of the type T
     * @return the object or null on error
     */
    @JvmStatic
    fun <T> rawToGson(
        context: Context,
        rawId: Int,
        responseClass: Class<T>,
    ): T? {
        var inputStream: InputStreamReader? = null
        var result: T? = null
        // Stays true unless parsing finishes, so a close failure after an earlier error is
        // swallowed rather than replacing it.
        var threw = true

        try {
            inputStream = InputStreamReader(context.resources.openRawResource(rawId), Charset.defaultCharset())
            result = gson.fromJson(inputStream, responseClass)
            threw = false
        } catch (e: Exception) {
            // Parse errors are caught here as well as a missing resource, so both give null.
            logger.warn(logTag, "Error read raw resource, reason: ${e.message}")
        } finally {
            // This never throws, because closeSafely catches and logs any IOException from close.
            closeSafely(inputStream, threw)
        }

        return result
    }

    /**
     * Opens a file from assets
     *
     * @param context used to access assets
     * @param fileName name of the file to open
     * @return file as a String, empty on error
     */
    @JvmStatic
    fun readFileFromAssets(
        context: Context,
        fileName: String,
    ): String {
        // Stays empty on any IOException, so callers cannot tell a failed read from an empty
        // asset.
        var result = ""
        var inputStream: InputStreamReader? = null
        var threw = true

        try {
            inputStream = InputStreamReader(context.assets.open(fileName), Charset.defaultCharset())
            result = CharStreams.toString(inputStream)
            threw = false
        } catch (e: IOException) {
            logger.warn(logTag, "Error read asset, reason: ${e.message}")
        } finally {
            closeSafely(inputStream, threw)
        }

        return result
    }

    /**
     * Saves the file to the user's download directory
     *
     * @param file the file to save
     */
    @JvmStatic
    fun saveToDownloadFolder(file: File) {
        // This returns at once; the caller cannot see when the copy finishes or whether it failed.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val resolver = FuzeApplication.getContext().contentResolver
                val insertUri =
                    if (SdkUtils.hasQ()) {
                        val values =
                            ContentValues().apply {
                                put(MediaStore.Downloads.DISPLAY_NAME, createFileNameBasedOnTime() + "_" + file.name)
                                put(MediaStore.Downloads.MIME_TYPE, Files.probeContentType(file.toPath()))
                                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                            }
                        MAMContentResolverManagement.insert(resolver, MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    } else {
                        // Use provider
                        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        // Before Q the original name is kept with no time prefix.
                        val downloadFile = File(root, file.name)
                        FileProvider.getUriForFile(
                            FuzeApplication.getContext(),
                            "com.valrivio.fuzeappmdm.provider",
                            downloadFile,
                        )
                    }

                // A null uri skips the copy; a copy error is logged and, from Q, the new entry is
                // removed.
                insertUri?.let { uri ->
                    runCatching {
                        file.inputStream().use { inputStream ->
                            MAMContentResolverManagement.openOutputStream(resolver, uri)?.use { outputStream ->
                                inputStream.copyTo(outputStream, 8192)
                            }
                        }
                    }.onFailure { e ->
                        logger.warn(logTag, "Error saving to download folder, reason: ${e.message}")
                        if (SdkUtils.hasQ()) {
                            runCatching { MAMContentResolverManagement.delete(resolver, uri, null, null) }
                        }
                    }
                }
            }
        }
    }
}
