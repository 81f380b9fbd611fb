package se.synenia.domain.model

/**
 * The titles of the group found among the given titles, in the group's order. Main titles are
 * those whose type is not "insert"; ids with no title are skipped.
 */
@JvmOverloads
fun TitleGroup.getTitles(titles: Collection<Title>, type: TitleGroup.TitleType = TitleGroup.TitleType.all): List<Title> =
    titleIds.mapNotNull { id -> titles.firstOrNull { it.id == id } }
        .filter {
            when (type) {
                // The type is compared with the name of the enum constant insert, so a title whose
                // type is null or any other string counts as main.
                TitleGroup.TitleType.main -> it.type != TitleGroup.TitleType.insert.name
                TitleGroup.TitleType.insert -> it.type == TitleGroup.TitleType.insert.name
                TitleGroup.TitleType.all -> true
            }
        }
