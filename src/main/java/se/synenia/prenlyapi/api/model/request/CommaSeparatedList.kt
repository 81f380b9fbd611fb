package se.synenia.prenlyapi.api.model.request

/**
 * A query value sent as its items joined by commas, so [3, 7] becomes "3,7".
 */
class CommaSeparatedList<T>(val items: List<T>) {
    /**
     * An empty list gives "". Each item is rendered with its own toString().
     */
    override fun toString(): String = items.joinToString(",")
}
