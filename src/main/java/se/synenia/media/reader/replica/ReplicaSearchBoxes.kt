/*
 * Carries a search result's issue, spread, page and highlight boxes through an Android Parcel, for
 * example inside an Intent. writeToParcel writes the four scalar fields, then the box count, then
 * each box; Creator.createFromParcel reads them back in exactly that order, so the two must be
 * changed together.
 */
package se.synenia.media.reader.replica

import android.os.Parcel
import android.os.Parcelable

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.archive.ReplicaPageBox

data class ReplicaSearchBoxes(
    val titleId: Int = 0,
    val issueId: String? = null,
    val spreadId: Int = 0,
    val pageNumber: Int = 0,
    val searchBoxes: List<ReplicaPageBox> = emptyList()
) : Parcelable {

    /**
     * Built anew from titleId and issueId on each access, so it is not stored in the parcel.
     */
    val issueIdentifier: IssueIdentifier get() = IssueIdentifier(titleId, issueId)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(titleId)
        writeString(issueId)
        writeInt(spreadId)
        writeInt(pageNumber)
        // The count precedes the boxes so the reader knows how many to read; an empty list writes
        // 0 and reads back empty.
        writeInt(searchBoxes.size)
        for (searchBox in searchBoxes) {
            writeParcelable(searchBox, flags)
        }
    }

    class Creator : Parcelable.Creator<ReplicaSearchBoxes> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ReplicaSearchBoxes = with(parcel) {
            val titleId = readInt()
            val issueId = readString()
            val spreadId = readInt()
            val pageNumber = readInt()
            val searchBoxesCount = readInt()
            val searchBoxesList = ArrayList<ReplicaPageBox?>(searchBoxesCount)
            repeat(searchBoxesCount) {
                // Each box is read with this class's class loader.
                searchBoxesList.add(readParcelable(ReplicaSearchBoxes::class.java.classLoader))
            }
            ReplicaSearchBoxes(
                titleId,
                issueId,
                spreadId,
                pageNumber,
                searchBoxesList as List<ReplicaPageBox>
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ReplicaSearchBoxes?>(size)
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<ReplicaSearchBoxes> = Creator()
    }
}
