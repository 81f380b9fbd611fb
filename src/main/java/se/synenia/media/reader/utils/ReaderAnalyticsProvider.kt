/*
 * Implements AnalyticsProvider for the reader, routing purchase validation failures and their
 * error codes through sendPurchaseErrorAnalytics.
 */
package se.synenia.media.reader.utils

import unnamed.AnalyticsProvider

object ReaderAnalyticsProvider : AnalyticsProvider {

    override fun purchaseValidationFailed(errorCode: Int) {
        sendPurchaseErrorAnalytics(errorCode)
    }

    private fun sendPurchaseErrorAnalytics(errorCode: Int) {

    }

    override fun apiTokenInvalid() {

    }

    fun authenticationResponseParsingFailed(e: Exception) {

    }
}
