package se.synenia.media.reader.api.rest.response

/**
 * The answer of a call that succeeded without a body.
 */
object EmptyResponse
