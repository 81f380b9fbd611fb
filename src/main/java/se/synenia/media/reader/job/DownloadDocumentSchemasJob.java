/*
 * Gathers the distinct document schema ids used by an issue's article pages and their child
 * articles. It then downloads each as a JSON media file into the schemas directory, using an
 * inline DownloadMediaJob run on the current thread. Each downloaded schema is recorded in the
 * progress record and announced with MediaFetchedEvent, and the result decides between
 * successStrategy and doFail.
 */
package se.synenia.media.reader.job;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Downloads all document schemas for an {@link Issue}.
 * <p>
 * Saves in the folder specified by {@link StorageUtils#getSchemasDir()}.
 */
public class DownloadDocumentSchemasJob extends IssueJob {

    private static final String TAG = DownloadDocumentSchemasJob.class.getSimpleName();
    private final Issue issue;
    private final IssueProgressRecord progressRecord;
    private final SuccessStrategy<Object> successStrategy;
    private final boolean backgroundCall;

    public DownloadDocumentSchemasJob(Issue issue, IssueProgressRecord progressRecord,
                                      Runnable doAfter, SuccessStrategy<Object> successStrategy, FailStrategy failStrategy,
                                      boolean backgroundCall) {
        super(issue.getIdentifier(), doAfter, failStrategy);
        this.issue = issue;
        this.progressRecord = progressRecord;
        this.successStrategy = successStrategy;
        this.backgroundCall = backgroundCall;
    }

    private static void addSchema(Article page, Set<String> schemaMediaSet) {
        // Null articles and null or empty schema ids are skipped, so only usable ids reach the
        // set.
        if (page == null) {
            return;
        }
        String schemaId = page.getDocumentSchema();
        if (schemaId != null && !schemaId.isEmpty()) {
            schemaMediaSet.add(schemaId);
        }
    }

    public static Set<String> collectSchemas(Issue issue) {
        Map<Integer, List<Article>> articleChildrenMap = issue.getArticleChildrenMap();
        Set<String> schemaIds = new HashSet<>();
        // Pages are visited by position and only article pages count; children come from the map
        // keyed by the root article's id, and the set means a schema shared by many articles is
        // downloaded once.
        for (int i = 0; i < issue.getPageCount(); ++i) {
            Page page = issue.getPageByPosition(i);
            if (page.isArticle()) {
                Article rootArticle = page.getArticle();
                addSchema(rootArticle, schemaIds);
                if (articleChildrenMap.containsKey(rootArticle.getId())) {
                    for (Article childArticle : articleChildrenMap.get(rootArticle.getId())) {
                        addSchema(childArticle, schemaIds);
                    }
                }
            }
        }
        return schemaIds;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean onRun() {
        Set<String> schemaIds = collectSchemas(issue);
        if (schemaIds.isEmpty()) {
            // With no schemas the job ends here as done, without calling successStrategy or
            // doFail.
            return true;
        }
        List<Media> mediaList = new ArrayList<>();
        for (String schemaId : schemaIds) {
            // Each schema id serves as the media id, which also names its file through
            // getSchemaPath.
            mediaList.add(new Media(schemaId, "application/json", 0L));
        }
        DownloadMediaJob downloadMediaJob = new DownloadMediaJob(mediaList, backgroundCall) {

            @Override
            public String getTargetPathForSavingMediaFile(Media media) {
                return StorageUtils.getSchemaPath(media.getId());
            }

            @Override
            public boolean mediaDownloaded(Media media) {
                DownloadDocumentSchemasJob.this.progressRecord.setMediaFetched(DownloadDocumentSchemasJob.this.issue.getIdentifier(),
                        media.getId());
                MediaFetchedEvent.post(media, false);
                // Returns true without checking the file, so every download the inner job reports
                // is accepted.
                return true;
            }

            @Override
            public void mediaFailed(Media media) {
                DownloadDocumentSchemasJob.this.doFail(-1);
            }

            @Override
            public void mediaCompleted(List<MediaResult> mediaResults) {

            }
        };
        File schemaDir = new File(StorageUtils.getSchemasDir());
        // Created before the run so saved schema files have a directory to land in.
        if (!schemaDir.exists()) {
            schemaDir.mkdirs();
        }
        downloadMediaJob.run();
        // This check relies on run having finished every download by the time it returns.
        if (downloadMediaJob.completedSuccessfully()) {
            successStrategy.invoke(null);
        } else {
            // Reached when the inner job reports no full success, in addition to any doFail calls
            // already made from mediaFailed.
            doFail(-1);
        }
        // Returns true either way; the outcome is reported only through the strategies.
        return true;
    }
}
