/*
 * Value holder pairing a title id with its slug, compared by both.
 */
package unnamed

data class TitleOpenPayload(val titleId: String, val titleSlug: String)
