/*
 * Fills an issue with its articles, reusing copies on disk and requesting only the missing or
 * newer ones from the repository. onRun reads the disk articles first; when offline it puts all of
 * them into the issue and reports success right away. When online it splits the issue's article
 * infos into ones reused from disk and ones to request, and requestArticles sends the latter to
 * two repository endpoints by page format, with interleave merging the results back into info
 * order. The full article set is then serialized to JSON and saved on the main dispatch queue, and
 * the issue info flags are committed before the progress record and success strategy are called.
 */
package se.synenia.media.reader.job;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.ArticleInfo;
import se.synenia.domain.model.ArticleInfo.PageFormatType;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.IssueInfoWriter;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ArticleInfoUtil;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;

import unnamed.JsonMapper;

public class FetchArticlesJob extends IssueJob {
    /**
     * The issue being filled; it supplies the article infos and the id used for requests, and
     * receives every article and the built pages.
     */
    private final Issue                    issue;
    private final IssueProgressRecord      progressRecord;
    private final SuccessStrategy<Void>       successStrategy;
    /**
     * Passed unchanged to both repository article requests.
     */
    private final boolean backgroundCall;

    @Override
    public boolean onRun() throws IOException {
        // Read before the connectivity check because both the offline and the online path use this
        // list.
        List<Article> diskArticles = StorageUtils.getArticlesFromDisk(mIssueIdentifier);

        if (!ConnectivityUtils.isConnectedToInternet()) {
            // Offline, the disk articles are used without comparing them to the infos, and success
            // is reported even when the list is empty.
            issue.putArticles(diskArticles);
            issue.createPages();
            progressRecord.setArticlesFetched(mIssueIdentifier);
            successStrategy.invoke(null);
            return true;
        }

        boolean articlesLoadedFromDisk = false;
        Collection<ArticleInfo> articlesInfo = issue.getArticlesInfo();
        List<ArticleInfo> articlesToRequest = new ArrayList<>();
        for (ArticleInfo info : articlesInfo) {
            Article article = getArticleById(diskArticles, info.getId());
            // A disk copy is reused only when it exists and its info is not newer than its
            // last-modified value; anything else is requested again.
            if (article == null || info.isNewerThan(article.getLastModified())) {
                articlesToRequest.add(info);
            } else {
                issue.putArticle(article);
                articlesLoadedFromDisk = true;
            }
        }

        IssueInfo issueInfo = IssueInfoCache.get(mIssueIdentifier);
        // Returning false here leaves the disk articles already put into the issue, but builds no
        // pages and calls neither the progress record nor the success strategy.
        if (issueInfo == null) {
            return false;
        }
        IssueInfoWriter infoWriter = IssueInfoUtil.INSTANCE.getWriter(issueInfo);

        if (!articlesToRequest.isEmpty()) {
            // Cleared before the request so media is treated as stale whenever any article text is
            // renewed; the flag reaches storage only at the commit below.
            infoWriter.setMediaDownloaded(false); //Ensure this always are false if any new article has changed

            List<Article> apiArticles = requestArticles(articlesToRequest, issue.getId());
            // requestArticles returns an empty list for a null issue id, and an empty list for a
            // format whose request failed (after handleError), so the put still runs.
            issue.putArticles(apiArticles);
            issue.createPages();
        } else if (articlesLoadedFromDisk) {
            issue.createPages();
        }

        // Serialized on the current thread; only the disk write is handed to the main queue, which
        // receives the finished string.
        String issueAsJSON = JsonMapper.mapper().writeValueAsString(issue.getArticles());

        Dispatch.async.main(() -> saveArticles(issueAsJSON));

        infoWriter.setTextDownloaded(true);

        infoWriter.commit();
        progressRecord.setArticlesFetched(mIssueIdentifier);
        successStrategy.invoke(null);
        return true;
    }

    /**
     * Linear search that returns the first article with a matching id, or null when none matches;
     * onRun calls it once per info, so the cost grows with infos times disk articles.
     */
    private Article getArticleById(Collection<Article> articles, int id) {
        for (Article article : articles) {
            if (article.getId() == id) {
                return article;
            }
        }
        return null;
    }

    /*
     * Create a list of articles by selecting each article either from document or text list,
     * depending on the content as set by the articlesInfo article type.
     */
    private List<Article> interleave(List<ArticleInfo> articlesInfo, List<Article> documentArticles, List<Article> textArticles) {
        // Loops until both result lists are exhausted, consuming one info per pass. Example: infos
        // [doc, text, doc], documents [D1, D2], texts [T1] give D1, T1, D2. A document info with
        // no documents left takes a text article instead, while a text info with no texts left
        // adds nothing on that pass. Past the last info, remaining documents come before remaining
        // texts.
        List<Article> articles = new ArrayList<>();
        Iterator<Article> docIterator = documentArticles.iterator();
        Iterator<Article> textIterator = textArticles.iterator();

        int infoArticleCount = articlesInfo.size();
        int i = 0;
        while (docIterator.hasNext() || textIterator.hasNext()) {
            if (i < infoArticleCount) {
                ArticleInfo info = articlesInfo.get(i);
                if (ArticleInfoUtil.INSTANCE.determinePageFormatType(info) == PageFormatType.PRENLY_DOCUMENT && docIterator.hasNext()) {
                    articles.add(docIterator.next());
                } else if (textIterator.hasNext()) {
                    articles.add(textIterator.next());
                }
            } else {
                // In case of differing info and returned contents, sort out the remaining.
                if (docIterator.hasNext()) {
                    articles.add(docIterator.next());
                } else if (textIterator.hasNext()) {
                    articles.add(textIterator.next());
                }
            }
            i++;
        }
        return articles;
    }

    /**
     * Runs on the main queue through Dispatch and receives JSON that onRun produced earlier.
     */
    private void saveArticles(String jsonData) {
        StorageUtils.saveArticlesToDisk(mIssueIdentifier, jsonData);
    }

    /*
     * Articles of the type Prenly Document need to be requested from a different api endpoint.
     * First check which type it is and store the id in a list. Make requests for both endpoints
     * for arrays of IDs. Transform the result lists into Articles lists and interleave.
     */
    private List<Article> requestArticles(List<ArticleInfo> articlesInfo, String issueId) {
        // With no issue id no request is made, and onRun receives an empty list.
        if (issueId == null) {
            return new ArrayList<>();
        }
        List<Integer> documentArticleIds = new ArrayList<>();
        List<Integer> textArticleIds = new ArrayList<>();
        for (ArticleInfo articleInfo : articlesInfo) {
            // Uses the same format decision as interleave, so the order of the id lists matches
            // the order in which interleave consumes the results.
            PageFormatType type = ArticleInfoUtil.INSTANCE.determinePageFormatType(articleInfo);
            Integer articleId = articleInfo.getId();
            if (type == PageFormatType.PRENLY_DOCUMENT) {
                documentArticleIds.add(articleId);
            } else {
                textArticleIds.add(articleId);
            }
        }

        List<Article> docArticles = new ArrayList<>();
        if (!documentArticleIds.isEmpty()) {
            DataResult<List<Article>> dataResult = RepositoryFactory.INSTANCE.obtainRepo().requestArticleWithDocument(issueId, documentArticleIds, backgroundCall);
            if (dataResult.indicatesSuccess()) {
                docArticles = dataResult.getData();
                // A successful result with null data becomes an empty list so interleave can still
                // iterate it.
                if (docArticles == null) {
                    docArticles = new ArrayList<>();
                }
            } else {
                handleError(dataResult.getError());
            }
        }
        List<Article> textArticles = new ArrayList<>();
        if (!textArticleIds.isEmpty()) {
            DataResult<List<Article>> dataResult = RepositoryFactory.INSTANCE.obtainRepo().requestArticle(issueId, textArticleIds, backgroundCall);
            if (dataResult.indicatesSuccess()) {
                textArticles = dataResult.getData();
                if (textArticles == null) {
                    textArticles = new ArrayList<>();
                }
            } else {
                handleError(dataResult.getError());
            }
        }

        return interleave(articlesInfo, docArticles, textArticles);
    }

    public FetchArticlesJob(
            Issue issue,
            IssueProgressRecord progressRecord,
            Runnable restart, SuccessStrategy<Void> successStrategy,
            FailStrategy failStrategy,
            boolean backgroundCall
    ) {
        // The job identifier comes from the issue, so the issue must be non-null here.
        super(issue.getIdentifier(), restart, failStrategy);
        this.issue = issue;
        this.progressRecord = progressRecord;
        this.successStrategy = successStrategy;
        this.backgroundCall = backgroundCall;
    }

    @Override
    public String getTag() {
        return "FetchArticlesJob";
    }

    @Override
    public String toString() {
        return getTag() + ": " + issue.getIdentifier();
    }
}
