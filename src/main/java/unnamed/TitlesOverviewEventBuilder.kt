package unnamed

/**
 * The titles overview event has no parameters of its own, only the global event data.
 */
object TitlesOverviewEventBuilder {
    /**
     * An empty block; Reporter still adds the global event data before sending.
     */
    fun getEvent(): EventDataBuilder.() -> Unit = {}
}
