package se.synenia.prenlyapi.api

import android.util.Base64
import unnamed.HeaderProvider
import kotlin.text.Charsets

/**
 * This header creator adds the headers supported by the implementation. Combined with
 * HeaderProvider, gives an easy way to include the required headers.
 */
class ClientHeaderCreator(
    private val deviceUuid: String,
    clientId: String,
    clientSecret: String,
    private val appVersion: String
) : HeaderProvider {
    /**
     * Client id and secret are joined with a pipe before encoding, so a pipe inside either value
     * would make the split ambiguous.
     */
    private val credentials = "$clientId|$clientSecret"

    /**
     * NO_WRAP keeps the Base64 output on one line, since a line break inside a header value would
     * corrupt the request.
     */
    private fun encodeCredentials() =
        Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    /**
     * A new map is built on every call, so the credentials are re-encoded each time headers are
     * requested.
     */
    override fun headers(): Map<String, String> = hashMapOf(
        HEADER_CLIENT_AUTHORIZE to encodeCredentials(),
        HEADER_CLIENT_DEVICE_ID to deviceUuid,
        HEADER_APP_VERSION to appVersion
    )


    companion object {
        // Names of the header parameters sent to the API
        private const val HEADER_CLIENT_AUTHORIZE = "X-Synenia-Content-Client-Authorize"
        private const val HEADER_CLIENT_DEVICE_ID = "X-Synenia-Content-Device-Id"
        private const val HEADER_APP_VERSION = "X-Prenly-App-Version"
    }
}
