package se.synenia.media.reader.utils

import android.net.Uri

import java.io.File
import java.net.MalformedURLException
import java.net.URL

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueMedia
import se.synenia.domain.model.Media
import se.synenia.domain.model.MediaType
import se.synenia.media.reader.Config
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.job.DownloadIssueMediaJob
import se.synenia.media.reader.net.SyneniaContentApi
import se.synenia.media.reader.utils.IssueInfoUtil.getSetter

import timber.log.Timber

object MediaThumbnailUtil {

    private const val PARAM_WIDTH = "width"

    fun createDownloadJobForMediaThumbnail(issueIdentifier: IssueIdentifier,
                                           media: Media?,
                                           boundsWidth: Int,
                                           onMediaCompleted: (Media?, Boolean) -> Unit): DownloadIssueMediaJob? {
        // The adapter saves into the issue's thumbnail directory and also updates the cached issue
        // info after the caller's callback runs.
        return createDownloadJobForMediaThumbnail(issueIdentifier, media, boundsWidth, object : DownloadIssueMediaJob.Adapter {
            override fun getTargetPathForSavingFile(): String {
                return StorageUtils.getThumbnailDir(issueIdentifier)
            }

            override fun onJobFinished() {}

            override fun onMediaCompleted(media: Media, pCompleted: Boolean) {
                onMediaCompleted.invoke(media, pCompleted)
                updateCachedIssueThumbnailOrPartsMediaIfApplicable(issueIdentifier, media)
            }

            override fun onMediaDownloaded(media: Media) {}
        })
    }

    private fun createDownloadJobForMediaThumbnail(pIssueIdentifier: IssueIdentifier,
                                                   pMedia: Media?,
                                                   pBoundsWidth: Int,
                                                   pAdapter: DownloadIssueMediaJob.Adapter): DownloadIssueMediaJob? {
        // Null or non-downloadable media is logged and gives a null job, so callers must check the
        // result.
        var downloadJob: DownloadIssueMediaJob? = null
        if (pMedia == null) {
            Timber.e(Exception(), "The media is null for $pIssueIdentifier")
        } else if (!pMedia.canBeDownloaded()) {
            Timber.e(Exception(), "Media can't be downloaded for $pIssueIdentifier")
        } else {
            val issueMedia = IssueMedia(pIssueIdentifier, pMedia)
            downloadJob = DownloadIssueMediaJob(pIssueIdentifier.getTitleId(), pBoundsWidth, false, listOf(issueMedia), pAdapter, true)
            // Only JPEG and PNG are accepted, so the server returns an image format the thumbnail
            // code can use.
            downloadJob!!.setAcceptHeader(MediaType.JPEG, MediaType.PNG)
        }
        return downloadJob
    }

    private fun getPrenlyMediaThumbnailUrl(pTitleId: Int, pChecksum: String, pWidth: Int): URL? {
        val width = calculateCatchableWidth(pWidth)

        // The media host's v2 API is used when one is set; otherwise the JSON-RPC base URL is
        // used.
        val baseApiUrl = if (SyneniaContentApi.getMediaHost() != null)
            SyneniaContentApi.getMediaHost() + "/api/v2/"
        else
            Config.baseJsonRpcUrl

        val builder = Uri.parse(baseApiUrl).buildUpon()
        builder.appendPath("media")
        builder.appendPath("get")
        // A title id of -1 leaves the title segment out, giving .../media/get/<checksum>?width=N.
        if (pTitleId != -1) {
            builder.appendPath(pTitleId.toString())
        }
        builder.appendPath(pChecksum)
        builder.appendQueryParameter(PARAM_WIDTH, width.toString())

        try {
            return URL(builder.build().toString())
        } catch (e: MalformedURLException) {
            Timber.e(e)
            return null
        }

    }

    /**
     * Calculate a catchable thumbnail width by rounding the initial width up to whole hundreds.
     * If the initial value is 0, we return 300.
     *
     * @param pInitial The intended width in pixels
     * @return The actual catchable width in pixels.
     */
    private fun calculateCatchableWidth(pInitial: Int): Int {
        // Rounding to hundreds keeps the set of requested widths small so cached results are
        // reused: 0 gives 300, 1 gives 100, 151 gives 200, 200 gives 200.
        return if (pInitial == 0) {
            300
        } else Math.round((pInitial + 49) / 100.0).toInt() * 100

    }

    /**
     * Find a thumbnail path (either existing or generated) for an [IssueIdentifier] and [Media]
     *
     * @param issueIdentifier the identifier of the issue to get thumbnail for
     * @param media the media entity for the thumbnail
     * @param targetWidth the desired width for the thumbnail (where applicable)
     * @return the path to a thumbnail file
     */
    fun findPathForExistingOrGeneratedThumbnail(issueIdentifier: IssueIdentifier?, media: Media?, targetWidth: Int): String {
        // An empty string, not null, is the "no thumbnail" result throughout this object.
        if (issueIdentifier == null || media == null) {
            return ""
        }

        var existingThumbnailPath: String = getExistingThumbnailPath(issueIdentifier, media)
        if (existingThumbnailPath.isNotEmpty()) {
            return existingThumbnailPath
        }

        val existingMediaFilePath = getExistingMediaFilePath(issueIdentifier, media)
        // If there is no Media file cached on disk then we can't generate from it
        if (existingMediaFilePath.isEmpty()) {
            return ""
        }

        // A thumbnail is generated only from a media file already on disk, and this code never
        // downloads one.
        existingThumbnailPath = ThumbnailBitmapUtil.generateThumbnailFromMedia(issueIdentifier, media, targetWidth)
        return if (existingThumbnailPath.isEmpty()) {
            ""
        } else {
            existingThumbnailPath
        }
    }

    /**
     * Check if there exists a cached version of the thumbnail of the `media`.
     *
     * @param issueIdentifier the identifier that the thumbnail belongs to.
     * @param media           the media to fetch a thumbnail for.
     * @return  the path of the stored thumbnail or the empty string if no thumbnail has been stored
     *          for the provided `media`.
     */
    fun getExistingThumbnailPath(issueIdentifier: IssueIdentifier?, media: Media?): String {
        var path: String = ""
        if (media != null && issueIdentifier != null) {
            val destinationDir = StorageUtils.getThumbnailDir(issueIdentifier)
            // The scaled file named by media id wins over the unscaled file named by thumbnailId.
            // Both names are appended straight to the directory string.
            val targetFile = File(destinationDir + media.id)
            val nonScaledFile = File(destinationDir + media.thumbnailId)
            if (targetFile.isFile) {
                path = targetFile.absolutePath
            } else if (nonScaledFile.isFile) {
                path = nonScaledFile.absolutePath
            }
        }
        return path
    }

    /**
     * Check if there exists a cached version of the media file itself ( [Media.getId].
     *
     * @param issueIdentifier the identifier that the media belongs to.
     * @param media           the media to fetch a thumbnail for.
     * @return  the path of the stored media or the empty string if no media has been stored
     *          for the provided `media`.
     */
    fun getExistingMediaFilePath(issueIdentifier: IssueIdentifier, media: Media?): String {
        val path = if (media != null) {
            var mediaPath: String = StorageUtils.getMediaPath(issueIdentifier, media)
            // A path that is not an existing regular file counts as no cached media.
            if (!File(mediaPath).isFile) mediaPath = ""
            mediaPath
        } else null
        return path ?: ""
    }

    /**
     * Calculate the thumbnail url for a `media`. If neither a thumbnail url nor a url exists this method will
     * return `null`.
     *
     * @param titleId the title id the thumbnail belongs to.
     * @param media   the media to fetch a thumbnail for.
     * @param width   the width to have on the thumbnail.
     * @return an instance of [URL] that represents the thumbnail url of the `media` or
     * `null` if none could be created.
     */
    fun getMediaThumbnailUrl(titleId: Int, media: Media?, width: Int): URL? {
        return try {
            // Media with a checksum takes the checksum-based URL, built from media.id, and ignores
            // the media's own URLs.
            if (isPrenlyMedia(media)) {
                getPrenlyMediaThumbnailUrl(titleId, media!!.id, width)
            } else {
                // Media from the content api
                // Check if there is a thumbnail_url...
                if (media == null || media.getThumbnailUrl().isNullOrBlank()) {
                    // ...if not return the url even if its null.
                    if (media == null || media.url.isNullOrBlank()) {
                        // With no thumbnail_url the plain media url is used; a null or blank url
                        // gives null.
                        null
                    } else
                        URL(Uri.parse(media.url).buildUpon().build().toString())

                } else
                    URL(Uri.parse(media.getThumbnailUrl()).buildUpon().build().toString())
            }
        } catch (e: Exception) {
            // Any failure while building the URL, including a malformed url, is logged and gives
            // null.
            Timber.e(Exception("Could not create URL for media " + media))
            null
        }

    }

    /**
     * Check if `media` has a checksum.
     *
     * @param media the media to check.
     * @return `true` if `media` has a non-blank checksum or
     * `false` if not.
     */
    fun isPrenlyMedia(media: Media?): Boolean {
        // A non-blank checksum is what marks media for the checksum-based thumbnail URL.
        return !(media?.checksum.isNullOrBlank())
    }

    /**
     * Once an issue's media thumbnail has been downloaded, we check if we have a cached version of the
     * corresponding issue info, if so we check if it has the corresponding media as thumbnail (or as a part).
     * If it has, we replace the cached issue info thumbnail with the updated one (based on id
     * for that media). We examine if such a update actually occurred or not.
     *
     * @param identifier the identifier of the issue whose cached issue info to update.
     * @param media the issue thumbnail media used to replace the existing one in the cache.
     */
    fun updateCachedIssueThumbnailOrPartsMediaIfApplicable(identifier: IssueIdentifier?, media: Media?) {
        // Nothing is done when the issue info is not cached.
        val cachedIssueInfo = IssueInfoCache.get(identifier) ?: return
        var updated = false

        if (media != null) {
            if (cachedIssueInfo.thumbnail.id == media.id) {
                // Cached Issue info thumbnail has id match and exists
                cachedIssueInfo.getSetter().setThumbnail(media).commit()
                updated = true
            } else if (cachedIssueInfo.parts != null) {
                // Check if any parts have the same media and update it in that case
                updated = false
                // Every part whose thumbnail id matches is replaced, not just the first one.
                cachedIssueInfo.parts.forEach {
                    if (it.thumbnail.id == media.id) {
                        it.thumbnail = media
                        updated = true
                    }
                }
            }
        }

        // Update the cache entry for the cached issue info if applicable
        if (updated) {
            // The cache is written back only when something changed.
            IssueInfoCache.update(cachedIssueInfo)
        }
    }
}
