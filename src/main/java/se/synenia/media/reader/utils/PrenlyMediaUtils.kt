/*
 * Media helpers: building the base URL for media downloads, checking local media files, and
 * reading a stream fully into a string.
 */
package se.synenia.media.reader.utils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

import se.synenia.media.reader.Config
import se.synenia.media.reader.net.SyneniaContentApi


object PrenlyMediaUtils {
    /**
     * Prefers the media host from SyneniaContentApi and falls back to the JSON-RPC base URL. For
     * example, titleId 42 with host H gives "H/api/v2/media/get/42/", while -1 leaves the URL
     * ending in "get/".
     */
    fun getPrenlyMediaBaseUrl(titleId: Int): String {
        var mediaUrl = SyneniaContentApi.getMediaHost()?.let { "$it/api/v2/media/get/" }
            ?: Config.baseJsonRpcUrl + "media/get/"
        // -1 means no specific title
        if (titleId != -1) {
            mediaUrl += "$titleId/"
        }
        return mediaUrl
    }

    fun getMediaFileSize(path: String): Long {
        val file = File(path)
        // Directories and missing paths report 0 rather than throwing.
        return if (file.isFile) file.length() else 0
    }

    fun mediaExists(path: String): Boolean {
        // Unlike getMediaFileSize, this is also true for directories.
        return File(path).exists()
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, then decodes as UTF-8. Any IOException
     * yields "", dropping whatever was already read, and the stream is left open for the caller.
     */
    fun readString(inputStream: InputStream): String {
        return try {
            val outputStream = ByteArrayOutputStream()
            val buffer = kotlin.ByteArray(1024)
            while (true) {
                val count = inputStream.read(buffer)
                if (count == -1) break
                outputStream.write(buffer, 0, count)
            }
            outputStream.toString("UTF-8")
        } catch (e: IOException) {
            ""
        }
    }
}
