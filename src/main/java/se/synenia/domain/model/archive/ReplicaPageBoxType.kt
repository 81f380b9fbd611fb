/*
 * A when over these four cases needs no else branch; each case is Parcelize-generated so it
 * travels inside a parcelled ReplicaPageBox, and Unknown carries no data.
 */
package se.synenia.domain.model.archive

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * What a box on a replica page leads to.
 */
sealed class ReplicaPageBoxType : Parcelable {
    @Parcelize
    data class Article(val articleId: Int, val subArticleId: Int) : ReplicaPageBoxType()
    @Parcelize
    data class Url(val url: String) : ReplicaPageBoxType()
    @Parcelize
    data class SearchWord(val word: String) : ReplicaPageBoxType()
    @Parcelize
    object Unknown : ReplicaPageBoxType()
}
