/*
 * Builds an issue data source limited to the titles of one group. It passes nulls to the parent
 * and then fills titleIds with the ids of cached titles that the group yields for the given title
 * type. The cache is read only once, at construction.
 */
package se.synenia.media.reader.database;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;
import se.synenia.domain.model.TitleGroupExtensionsKt;

public class TitleGroupIssueComponentDataSource extends IssueComponentDataSource {

    public TitleGroupIssueComponentDataSource(TitleGroup group, TitleGroup.TitleType type) {
        super(null, null);
        this.titleIds = new ArrayList<>();

        List<Title> titles = TitleGroupExtensionsKt
                .getTitles(group, TitleCache.getTitles().values(), type);

        for (Title title : titles) {
            this.titleIds.add(title.getId());
        }
    }
}
