/*
 * Helpers for PlayerStateHolder that translate MediaSessionCompat playback states into the app's
 * PlaybackState, fill MediaMetadataCompat builders and adapt bitmaps for use as media art.
 * getTranslatedState feeds the holder's connection subscription. fromIssueArticleParts is used
 * when playback starts, and fromDetails when thumbnail art is added later.
 */
@file:JvmName("PlayerStateHolderKt")

package se.synenia.media.reader.audio

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import java.util.concurrent.TimeUnit
import kotlin.math.min
import se.synenia.domain.model.ArticleAudio
import se.synenia.domain.model.Issue

/**
 * Error and connecting count as Stopped; buffering, seeking and skipping all count as Playing; any
 * unlisted code becomes Released.
 */
internal fun getTranslatedState(translatedState: PlaybackStateCompat): PlaybackState {
    return when (translatedState.state) {
        PlaybackStateCompat.STATE_NONE -> PlaybackState.Released

        PlaybackStateCompat.STATE_STOPPED,
        PlaybackStateCompat.STATE_ERROR,
        PlaybackStateCompat.STATE_CONNECTING -> PlaybackState.Stopped

        PlaybackStateCompat.STATE_PAUSED -> PlaybackState.Paused

        PlaybackStateCompat.STATE_BUFFERING,
        PlaybackStateCompat.STATE_PLAYING,
        PlaybackStateCompat.STATE_REWINDING,
        PlaybackStateCompat.STATE_FAST_FORWARDING -> PlaybackState.Playing

        PlaybackStateCompat.STATE_SKIPPING_TO_NEXT,
        PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS,
        PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM -> PlaybackState.Playing

        else -> PlaybackState.Released
    }
}

/**
 * A missing article name gives empty titles, and the duration is turned from seconds to
 * milliseconds, e.g. 90 becomes 90000; with no duration it is -1.
 */
internal fun fromIssueArticleParts(
    builder: MediaMetadataCompat.Builder,
    issue: Issue,
    articleName: String?,
    articleAudio: ArticleAudio?
): MediaMetadataCompat.Builder {
    // Keys from MediaMetadataCompat
    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, articleName ?: "")
    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, articleName ?: "")
    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, issue.name)
    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, issue.name)
    builder.putLong(
        MediaMetadataCompat.METADATA_KEY_DURATION,
        articleAudio?.duration?.let { durationSec ->
            TimeUnit.SECONDS.toMillis(durationSec.toLong())
        } ?: -1L
    )
    return builder
}

/**
 * Writes the same keys as fromIssueArticleParts, but takes them from the details, so details
 * without an issue give an empty subtitle and album.
 */
internal fun fromDetails(builder: MediaMetadataCompat.Builder, playbackDetails: PlaybackDetails): MediaMetadataCompat.Builder {
    // Keys from MediaMetadataCompat
    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playbackDetails.articleName ?: "")
    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playbackDetails.articleName ?: "")
    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, playbackDetails.issue?.name ?: "")
    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, playbackDetails.issue?.name ?: "")
    builder.putLong(
        MediaMetadataCompat.METADATA_KEY_DURATION,
        playbackDetails.articleAudio?.duration?.let { durationSec ->
            TimeUnit.SECONDS.toMillis(durationSec.toLong())
        } ?: -1L
    )
    return builder
}

/**
 * On API 29 to 32 the bitmap is cropped to a centred square thumbnail;
 * with [recycle] the input bitmap may be recycled.
 */
fun Bitmap.toCompatibleMediaArt(recycle: Boolean = true): Bitmap {
    var result = this
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.Q until Build.VERSION_CODES.TIRAMISU) {
        // The square side is the shorter edge, so a 1200x800 bitmap becomes an 800x800 centre
        // crop.
        val dimension = min(result.width, result.height)
        result = ThumbnailUtils.extractThumbnail(
            result,
            dimension,
            dimension,
            if (recycle) {
                // With this flag the original may be recycled, so the caller must use only the
                // returned bitmap; the thumbnail listener relies on the default.
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT
            } else {
                0
            }
        )
    }
    // On other API levels the same instance is returned unchanged, and recycle has no effect.
    return result
}
