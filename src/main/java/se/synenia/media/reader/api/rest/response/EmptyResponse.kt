package se.synenia.media.reader.api.rest.response

/**
 * The answer of a REST call whose response has no body; success is all it carries.
 */
object EmptyResponse
