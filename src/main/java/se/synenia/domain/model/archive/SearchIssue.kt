/*
 * Issue part of a search hit; every field, the Joda date included, may be null.
 */
package se.synenia.domain.model.archive

import org.joda.time.LocalDate

data class SearchIssue(val id: String?, val publicationDate: LocalDate?, val defaultView: String?)
