/*
 * Carries a notification's uid, send time, title and body as a Parcelable value.
 */
package se.synenia.media.reader.pushmessages

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PushMessageMetadata(
    val uid: String,
    val sentAt: String,
    val title: String?,
    val body: String
) : Parcelable
