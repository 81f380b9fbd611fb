/*
 * Builds IssueInfo objects from server issues. The thumbnail, parts, main issues and insert issues
 * are mapped through IssueCollections. A null listing or inner list gives an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueInfo;
import se.synenia.prenlyapi.api.model.IssueTO;

/**
 * Maps issue listings from the server to IssueInfo, with the local state left empty.
 */
public final class IssueConverter {

    private IssueConverter() {
    }

    public static List<IssueInfo> toIssueInfoList(final List<IssueTO> issues) {
        final ArrayList<IssueInfo> list = new ArrayList<>();
        // A null listing returns an empty, modifiable ArrayList rather than null.
        if (issues != null) {
            for (final IssueTO issue : issues) {
                // Issues keep the server's order. A null thumbnail stays null, while null parts,
                // main or insert lists become empty lists.
                list.add(new IssueInfo(issue.getId(), 0, issue.getTitleId(), issue.getName(), issue.getSlug(),
                        issue.getPublicationDate(), issue.getLastModified(),
                        IssueCollections.toMedia(issue.getThumbnail()),
                        IssueCollections.toPartList(issue.getParts()),
                        IssueCollections.toIdList(issue.getMainIssues()),
                        IssueCollections.toIdList(issue.getInsertIssues())));
            }
        }
        return list;
    }
}
