/*
 * Supplies Glide with an input stream for a start-page media file keyed by checksum and media id.
 * loadData opens the locally saved file when it exists; otherwise it runs a download job and
 * passes the downloaded file's stream to the callback. The opened stream is kept so cleanup can
 * close it.
 */
package se.synenia.media.reader.imageloader

import java.io.File
import java.io.InputStream

import se.synenia.media.reader.job.DownloadStartPageMediaJob
import se.synenia.media.reader.utils.StorageUtils

import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource

class StartPageMediaDataFetcher(private val startPageMedia: StartPageMediaModel): DataFetcher<InputStream> {
    private var isCanceled = false
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        // A fetcher that was cancelled or cleaned up before loading returns without calling the
        // callback.
        if (isCanceled) {
            return
        }

        val previouslyDownloadedFile = previouslyDownloadedFile()

        if (previouslyDownloadedFile.exists()) {
            callback.onDataReady(previouslyDownloadedFile.inputStream().also { stream = it })
            return
        }

        // If the file do not exist locally, we must download it.
        val startPageChecksum = startPageMedia.startPageChecksum
        val mediaId = startPageMedia.mediaId

        // Data reaches Glide only through onStartPageMediaDownloaded, which opens the path the job
        // reports.
        object : DownloadStartPageMediaJob(startPageChecksum, mediaId) {
            override fun onStartPageMediaDownloaded(mediaId: String, downloadedMediaFilePath: String) {
                callback.onDataReady(File(downloadedMediaFilePath).inputStream().also { stream = it })
            }
        }.run()
    }

    override fun cleanup() {
        // Only the stream is closed: our media file is cached once downloaded
        stream?.close()
        isCanceled = true
    }
    override fun cancel() {
        isCanceled = true
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    /**
     * The check runs on every call, so after the file has been saved this fetcher reports LOCAL.
     */
    override fun getDataSource(): DataSource =
        if (previouslyDownloadedFile().exists()) {
            DataSource.LOCAL
        } else {
            DataSource.REMOTE
        }

    private fun previouslyDownloadedFile() : File {
        return File(StorageUtils.getPathForStartPageMediaSaving(
            startPageMedia.startPageChecksum,
            startPageMedia.mediaId
        ))
    }
}
