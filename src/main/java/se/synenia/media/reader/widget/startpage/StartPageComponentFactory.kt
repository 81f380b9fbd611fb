/*
 * Maps one start page part from the domain model to the progress component that shows it, or to
 * null when no component is made. The single factory method picks the component by the part's
 * runtime type. All carousel sizes and historical parts share the carousel component. Articles and
 * title groups also get the part id, and only banners get the start page checksum.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.domain.model.startpage.StartPagePart
import se.synenia.domain.model.startpage.StartPagePartArticles
import se.synenia.domain.model.startpage.StartPagePartBanner
import se.synenia.domain.model.startpage.StartPagePartCarousel
import se.synenia.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.domain.model.startpage.StartPagePartEmpty
import se.synenia.domain.model.startpage.StartPagePartHistorical
import se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.domain.model.startpage.StartPagePartSingleIssue
import se.synenia.domain.model.startpage.StartPagePartText
import se.synenia.domain.model.startpage.StartPagePartTitleGroup

object StartPageComponentFactory {
    /**
     * startPageChecksum is read only in the banner branch, so changing it affects no other
     * component type.
     */
    fun createComponentFromPart(
        startPageChecksum: String,
        part: StartPagePart
    ): StartPageProgressComponent? {
        // This starts as null and changes only when a branch assigns it, which is how the empty
        // part ends up returning null.
        var startPageComponent: StartPageProgressComponent? = null
        // The when is used as a statement, so a part type that no branch matches also leaves the
        // result null instead of throwing.
        when (part) {
            is StartPagePartArticles ->
                startPageComponent = ArticlesStartPageComponent(
                    part.id,
                    part.params
                )
            is StartPagePartBanner ->
                startPageComponent = BannerStartPageComponent(
                    startPageChecksum,
                    part.params
                )
            is StartPagePartCarousel ->
                startPageComponent = CarouselStartPageComponent(
                    part.params
                )
            is StartPagePartCarouselSmall ->
                startPageComponent = CarouselStartPageComponent(
                    part.params
                )
            is StartPagePartCarouselMedium ->
                startPageComponent = CarouselStartPageComponent(
                    part.params
                )
            is StartPagePartCarouselLarge ->
                startPageComponent = CarouselStartPageComponent(
                    part.params
                )
            is StartPagePartHistorical ->
                startPageComponent = CarouselStartPageComponent(
                    part.params
                )
            is StartPagePartSingleIssue ->
                startPageComponent = SingleIssueStartPageComponent(
                    part.params
                )
            is StartPagePartText ->
                startPageComponent = TextStartPageComponent(
                    part.params
                )
            is StartPagePartTitleGroup ->
                startPageComponent = TitleGroupStartPageComponent(
                    part.id,
                    part.params
                )
            is StartPagePartLatestIssueHeader ->
                startPageComponent = LatestIssueHeaderStartPageComponent(
                    part.params
                )
            is StartPagePartEmpty -> {}
        }

        // Callers must handle null: for StartPagePartEmpty, for example, no component is created
        // for that part.
        return startPageComponent
    }
}
