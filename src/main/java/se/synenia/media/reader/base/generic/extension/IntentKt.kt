/*
 * Reads a typed Parcelable extra from an Intent via IntentCompat, using the reified class.
 */
package se.synenia.media.reader.base.generic.extension

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat

inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(name: String?): T? {
    return IntentCompat.getParcelableExtra(this, name, T::class.java)
}
