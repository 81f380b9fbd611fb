package unnamed;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueInfo;
import se.synenia.prenlyapi.api.model.IssueTO;

/**
 * Maps the issues of an issue list response to IssueInfo.
 */
public final class IssueConverter {

    private IssueConverter() {
    }

    public static List<IssueInfo> toIssueInfoList(final List<IssueTO> issues) {
        final ArrayList<IssueInfo> list = new ArrayList<>();
        if (issues != null) {
            for (final IssueTO issueTO : issues) {
                list.add(new IssueInfo(issueTO.getId(), 0, issueTO.getTitleId(), issueTO.getName(), issueTO.getSlug(),
                        issueTO.getPublicationDate(), issueTO.getLastModified(), IssueCollections.toMedia(issueTO.getThumbnail()),
                        IssueCollections.toPartList(issueTO.getParts()), IssueCollections.toIdList(issueTO.getMainIssues()),
                        IssueCollections.toIdList(issueTO.getInsertIssues())));
            }
        }
        return list;
    }
}
