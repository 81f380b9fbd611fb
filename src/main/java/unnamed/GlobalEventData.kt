package unnamed

/**
 * Data sent with every analytics event; either value is null until the server has given it.
 */
data class GlobalEventData(
    val userId: String?,
    val customerNumber: String?,
)
