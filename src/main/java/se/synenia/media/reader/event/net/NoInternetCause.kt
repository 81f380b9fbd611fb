package se.synenia.media.reader.event.net

import se.synenia.media.reader.utils.ConnectivityUtils

enum class NoInternetCause {
    NO_INTERNET,
    /**
     * The device has a connection, but the request still failed.
     */
    UNREACHABLE_SERVER
}

/**
 * Without a connection the device is offline; with one, the server could not be reached.
 */
fun autoDetermineNoInternetCause(): NoInternetCause =
    if (ConnectivityUtils.isConnectedToInternet()) NoInternetCause.UNREACHABLE_SERVER else NoInternetCause.NO_INTERNET
