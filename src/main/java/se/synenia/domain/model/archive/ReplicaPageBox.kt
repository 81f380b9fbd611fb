package se.synenia.domain.model.archive

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * A box on a replica page; position and size are fractions of the page.
 */
@Parcelize
data class ReplicaPageBox(
    val left: Double,
    val top: Double,
    val width: Double,
    val height: Double,
    val type: ReplicaPageBoxType,
    val isVisible: Boolean = true
) : Parcelable
