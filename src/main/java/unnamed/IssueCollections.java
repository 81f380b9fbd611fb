package unnamed;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssuePart;
import se.synenia.domain.model.Media;
import se.synenia.prenlyapi.api.model.IssuePartTO;
import se.synenia.prenlyapi.api.model.IssueSummaryTO;
import se.synenia.prenlyapi.api.model.MediaTO;

/**
 * Maps the lists inside an IssueTO to domain lists. A null list maps to an empty one.
 */
public final class IssueCollections {

    private IssueCollections() {
    }

    public static ArrayList<IssuePart> toPartList(final List<IssuePartTO> parts) {
        final ArrayList<IssuePart> list = new ArrayList<>();
        // A null input gives an empty mutable list, never null.
        if (parts != null) {
            for (final IssuePartTO part : parts) {
                // A part without a thumbnail keeps a null Media.
                list.add(new IssuePart(part.getId(), part.getName(), toMedia(part.getThumbnail()),
                        part.getFirstSpreadId(), part.getFirstArticleId()));
            }
        }
        return list;
    }

    /**
     * Main or insert issue summaries as InsertIssue references; the summary's issue id becomes
     * the issue uid.
     */
    public static ArrayList<InsertIssue> toIdList(final List<IssueSummaryTO> issues) {
        final ArrayList<InsertIssue> list = new ArrayList<>();
        if (issues != null) {
            for (final IssueSummaryTO issue : issues) {
                // InsertIssue takes title id, issue id as uid, name, date and thumbnail, in that
                // order.
                list.add(new InsertIssue(issue.getTitleId(), issue.getIssueId(), issue.getIssueName(),
                        issue.getPublicationDate(), toMedia(issue.getThumbnail())));
            }
        }
        return list;
    }

    /**
     * The thumbnail is mapped with no mime type and a size of 0, as the issue thumbnails are.
     */
    static Media toMedia(final MediaTO media) {
        // A null thumbnail stays null; the media's other fields are copied as they are.
        return media == null ? null : new Media(media.getChecksum(), media.getThumbnailUrl(), media.getUrl(), null, 0L);
    }
}
