/*
 * Reads typed Parcelable and Serializable values from a Bundle, passing the reified class so that
 * newer API levels can check the stored type.
 */
package se.synenia.media.reader.base.generic.extension

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import java.io.Serializable

inline fun <reified T : Parcelable> Bundle.getParcelableCompat(name: String?): T? {
    return BundleCompat.getParcelable(this, name, T::class.java)
}

@Suppress("DEPRECATION")
inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? {
    // Below Tiramisu the value is cast instead, which throws ClassCastException on a type
    // mismatch.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, T::class.java)
    } else {
        getSerializable(key) as T?
    }
}
