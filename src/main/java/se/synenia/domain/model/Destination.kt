/*
 * Models each navigation target as a closed set of cases, so a when expression over Destination
 * can cover them all without an else branch. The nine cases from ChooseTitle to ReplicaSpread also
 * implement the DestinationPublication marker, and the rest do not.
 */
package se.synenia.domain.model

sealed class Destination {
    object ChooseTitle : Destination(), DestinationPublication
    data class Title(val titleId: Int) : Destination(), DestinationPublication
    data class Publication(val issueIdentifier: IssueIdentifier) : Destination(), DestinationPublication
    data class LatestPublication(val titleId: Int) : Destination(), DestinationPublication
    data class CollectiveWork(val issueIdentifier: IssueIdentifier) : Destination(), DestinationPublication
    data class Article(val issueIdentifier: IssueIdentifier, val articleId: Int) : Destination(), DestinationPublication
    data class SectionPage(val issueIdentifier: IssueIdentifier, val sectionId: Int) : Destination(), DestinationPublication

    data class ReplicaOverview(val issueIdentifier: IssueIdentifier) : Destination(), DestinationPublication
    data class ReplicaSpread(val issueIdentifier: IssueIdentifier, val spreadNumber: Int, val pageNumbers: Int):
        Destination(), DestinationPublication

    /**
     * Home through Unknown carry no data and do not implement DestinationPublication, so checks
     * for that marker leave them out.
     */
    object Home : Destination()
    object Search : Destination()
    object Titles : Destination()
    object Settings : Destination()
    object Unknown : Destination()
}
