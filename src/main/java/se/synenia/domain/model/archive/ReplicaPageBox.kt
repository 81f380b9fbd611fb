package se.synenia.domain.model.archive

/**
 * A box on a replica page; position and size are fractions of the page.
 */
data class ReplicaPageBox(
    val left: Double,
    val top: Double,
    val width: Double,
    val height: Double,
    val type: ReplicaPageBoxType,
    val isVisible: Boolean = true
)
