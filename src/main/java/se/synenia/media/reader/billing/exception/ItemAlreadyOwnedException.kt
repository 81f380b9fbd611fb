package se.synenia.media.reader.billing.exception

/**
 * Thrown when a purchase is attempted for an item the user already owns.
 */
class ItemAlreadyOwnedException @JvmOverloads constructor(message: String?=null, cause: Throwable? = null) : IllegalStateException(message, cause)
