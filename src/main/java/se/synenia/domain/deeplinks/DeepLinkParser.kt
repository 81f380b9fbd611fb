/*
 * Turns an Android Uri into a Destination by testing its path segments against an ordered list of
 * slash-separated patterns, and the first pattern that fits decides the result. The private
 * matcher checks that the segment counts are equal, captures braced segments by name and lets "*"
 * match anything. When a branch matches, parse runs the same pattern again to read the captured
 * values, converts ids to Int and requires a non-blank issue uid. If that conversion fails, the
 * exception is caught and the result is Unknown; an empty path gives Home, and the parser holds no
 * state between calls.
 */
package se.synenia.domain.deeplinks

import android.net.Uri
import se.synenia.domain.model.Destination
import se.synenia.domain.model.Destination.Article
import se.synenia.domain.model.Destination.ChooseTitle
import se.synenia.domain.model.Destination.CollectiveWork
import se.synenia.domain.model.Destination.Home
import se.synenia.domain.model.Destination.LatestPublication
import se.synenia.domain.model.Destination.Publication
import se.synenia.domain.model.Destination.ReplicaOverview
import se.synenia.domain.model.Destination.ReplicaSpread
import se.synenia.domain.model.Destination.Search
import se.synenia.domain.model.Destination.SectionPage
import se.synenia.domain.model.Destination.Settings
import se.synenia.domain.model.Destination.Title
import se.synenia.domain.model.Destination.Titles
import se.synenia.domain.model.Destination.Unknown
import se.synenia.domain.model.IssueIdentifier

class DeepLinkParser {
  /**
   * Holds each captured segment under the name written inside its braces, e.g. pattern
   * "title/{title_slug}/{title_id}" against "/title/news/42" gives title_slug to "news" and
   * title_id to "42".
   */
  data class Matcher(val parameters: Map<String, String> = emptyMap())

  /**
   * Matches the uri path segments against a "/"-separated pattern. Segments in braces capture
   * the actual segment under their name, "*" matches any segment. Returns null on mismatch.
   */
  private fun uriMatcher(pattern: String, uri: Uri, onMatch: (Matcher) -> Unit = {}): Matcher? {
    val actualSegments = uri.pathSegments

    fun doesNotMatch(expected: String, actual: String): Boolean =
      (expected != "*") && (expected != actual)

    val patternSegments = pattern.split("/")
    // Counts must be equal, so no pattern matches a longer or shorter path;
    // "/titles/preferred/choose" has three segments and never hits the one-segment "titles"
    // pattern.
    if (actualSegments.size != patternSegments.size) {
      return null
    }

    val parameters = mutableMapOf<String, String>()
    patternSegments.forEachIndexed { idx, item ->
      val actualItem = actualSegments[idx].trim()
      when {
        // Placeholders are tested first, so a braced segment accepts any value and is never
        // compared literally.
        item.startsWith("{") && item.endsWith("}") -> {
          val key = item.substring(1, item.length - 1)
          parameters[key] = actualItem
        }
        // The return is non-local because forEachIndexed is inline: the first mismatched literal
        // segment makes the whole matcher return null.
        doesNotMatch(expected = item, actual = actualItem) -> return null
      }
    }
    val matcher = Matcher(parameters)
    // Runs only after every segment has matched, so the callback never sees a partial map.
    onMatch.invoke(matcher)

    return matcher
  }

  /**
   * Patterns of equal length are told apart by their literal segments: the eight-segment routes
   * differ only by "a", "s" or "r" in fourth place, and the six-segment ones by "p", "o" or "c".
   */
  fun parse(uri: Uri): Destination =
    try {
        when {
          // A uri with no path, such as a bare scheme and host, opens Home.
          uri.pathSegments.isEmpty() -> Home

          uriMatcher(pattern = "settings", uri = uri) != null -> Settings

          uriMatcher(pattern = "search", uri = uri) != null -> Search

          uriMatcher(pattern = "titles", uri = uri) != null -> Titles

          uriMatcher(pattern = "titles/preferred/choose", uri = uri) != null -> ChooseTitle

          uriMatcher(pattern = "title/{title_slug}/{title_id}", uri = uri) != null -> {
            val m = uriMatcher(pattern = "title/{title_slug}/{title_id}", uri = uri)
            // A non-numeric id such as "/title/news/abc" makes toIntOrNull return null, and the !!
            // then throws; the catch below turns that into Unknown instead of falling through to
            // later patterns.
            val titleId = m!!.parameters["title_id"]?.toIntOrNull()!!
            Title(titleId = titleId)
          }

          uriMatcher(pattern = "p/{title_slug}/latest/{title_id}", uri = uri) != null -> {
            val m = uriMatcher(pattern = "p/{title_slug}/latest/{title_id}", uri = uri)
            val titleId = m!!.parameters["title_id"]?.toIntOrNull()!!
            LatestPublication(titleId = titleId)
          }

          uriMatcher(
            pattern = "p/{title_slug}/{issue_slug}/p/{title_id}/{issue_uid}",
            uri = uri
          ) != null -> {
            val m =
              uriMatcher(pattern = "p/{title_slug}/{issue_slug}/p/{title_id}/{issue_uid}", uri = uri)
            // The title id must parse as Int, while the issue uid stays a String and is rejected
            // only when blank.
            val issueIdentifier =
              IssueIdentifier(
                m!!.parameters["title_id"]?.toIntOrNull()!!,
                m.parameters["issue_uid"]?.takeIf { it.isNotBlank() }!!
              )
            Publication(issueIdentifier)
          }

          uriMatcher(
            pattern =
              "p/{title_slug}/{issue_slug}/a/{article_slug}/{title_id}/{issue_uid}/{article_id}",
            uri = uri
          ) != null -> {
            val m =
              uriMatcher(
                pattern =
                  "p/{title_slug}/{issue_slug}/a/{article_slug}/{title_id}/{issue_uid}/{article_id}",
                uri = uri
              )
            val issueIdentifier =
              IssueIdentifier(
                m!!.parameters["title_id"]?.toIntOrNull()!!,
                m.parameters["issue_uid"]?.takeIf { it.isNotBlank() }!!
              )
            Article(
              issueIdentifier = issueIdentifier,
              articleId = m.parameters["article_id"]?.toIntOrNull()!!
            )
          }

          uriMatcher(
            pattern =
              "p/{title_slug}/{issue_slug}/s/{section_slug}/{title_id}/{issue_uid}/{section_id}",
            uri = uri
          ) != null -> {
            val m =
              uriMatcher(
                pattern =
                  "p/{title_slug}/{issue_slug}/s/{section_slug}/{title_id}/{issue_uid}/{section_id}",
                uri = uri
              )
            val issueIdentifier =
              IssueIdentifier(
                m!!.parameters["title_id"]?.toIntOrNull()!!,
                m.parameters["issue_uid"]?.takeIf { it.isNotBlank() }!!
              )
            SectionPage(
              issueIdentifier = issueIdentifier,
              sectionId = m.parameters["section_id"]?.toIntOrNull()!!
            )
          }

          uriMatcher(
            pattern =
              "p/{title_slug}/{issue_slug}/r/{spread_number}/{page_numbers}/{title_id}/{issue_uid}",
            uri = uri
          ) != null -> {
            val m =
              uriMatcher(
                pattern =
                  "p/{title_slug}/{issue_slug}/r/{spread_number}/{page_numbers}/{title_id}/{issue_uid}",
                uri = uri
              )
            val issueIdentifier =
              IssueIdentifier(
                m!!.parameters["title_id"]?.toIntOrNull()!!,
                m.parameters["issue_uid"]?.takeIf { it.isNotBlank() }!!
              )

            // The spread number must be numeric; otherwise this branch throws and the result is
            // Unknown.
            ReplicaSpread(
              issueIdentifier = issueIdentifier,
              spreadNumber = m.parameters["spread_number"]?.toIntOrNull()!!,
              pageNumbers = m.parameters["page_numbers"]!!.split("-")[0].toIntOrNull()!!
            )
          }

          uriMatcher(pattern = "p/{title_slug}/{issue_slug}/o/{title_id}/{issue_uid}", uri = uri) !=
            null -> {
            val m =
              uriMatcher(pattern = "p/{title_slug}/{issue_slug}/o/{title_id}/{issue_uid}", uri = uri)
            val issueIdentifier =
              IssueIdentifier(
                m!!.parameters["title_id"]?.toIntOrNull()!!,
                m.parameters["issue_uid"]?.takeIf { it.isNotBlank() }!!
              )

            ReplicaOverview(issueIdentifier = issueIdentifier)
          }

          uriMatcher(pattern = "p/{title_slug}/{issue_slug}/c/{title_id}/{issue_uid}", uri = uri) !=
            null -> {
            val m =
              uriMatcher(pattern = "p/{title_slug}/{issue_slug}/c/{title_id}/{issue_uid}", uri = uri)
            val issueIdentifier =
              IssueIdentifier(
                m!!.parameters["title_id"]?.toIntOrNull()!!,
                m.parameters["issue_uid"]?.takeIf { it.isNotBlank() }!!
              )

            CollectiveWork(issueIdentifier = issueIdentifier)
          }
          else -> Unknown
        }
    } catch (e: Exception) {
      // Covers every failed !! above, so a link that matches a known shape but carries bad ids
      // still gives a Destination rather than an exception.
      Unknown
    }
}
