/*
 * Lists, per consent purpose, the feature id strings it covers; it is Parcelable so it can be
 * passed through Android bundles.
 */
package se.synenia.domain.consentmanagement

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeatureByPurpose(
    val necessary: List<String> = emptyList(),
    val functional: List<String> = emptyList(),
    val analytical: List<String> = emptyList(),
    val marketing: List<String> = emptyList()
) : Parcelable
