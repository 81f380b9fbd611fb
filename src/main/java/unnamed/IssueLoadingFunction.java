/*
 * One Kotlin function object whose kind picks the body. Kinds 9 to 11 fill an analytics
 * EventDataBuilder from an article, replica page or title payload. Kind 12 parses a downloaded
 * Issue and syncs it with disk and the issue-info store. Any other kind saves a title-group list
 * and parses it. payload and context are cast according to kind, so a mismatched pair makes invoke
 * throw ClassCastException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.utils.DefaultRepository;
import se.synenia.media.reader.utils.StorageUtilsProvider;
import se.synenia.media.reader.utils.TitleGroupUtil;
import timber.log.Timber;

public final class IssueLoadingFunction extends Lambda<Object> implements Function1<Object, Object> {
    /**
     * Reporter for the event kinds, IssueIdentifier for kind 12, and otherwise a title List that
     * may be null.
     */
    public final Object context;
    /**
     * Event payload for kinds 9 to 11, otherwise the DefaultRepository.
     */
    public final Object payload;
    // Selects which of the merged function bodies runs.
    public final int kind;

    public IssueLoadingFunction(int kind, Object payload, Object context) {
        // Arity 1: the function takes one argument.
        super(1);
        this.kind = kind;
        this.payload = payload;
        this.context = context;
    }

    /**
     * A null article name or external id is skipped rather than put; the other values are put as
     * the getters return them.
     */
    public final void applyEvent(EventDataBuilder builder) {
        switch (this.kind) {
            case 9: {
                Intrinsics.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                ArticleOpenPayload article = (ArticleOpenPayload) this.payload;
                builder.put("article_uid", article.getArticleId());
                String articleName = article.getArticleName();
                if (articleName != null) {
                    builder.put("article_name", articleName);
                }
                builder.put("article_slug", article.getArticleSlug());
                String externalId = article.getArticleExternalId();
                if (externalId != null) {
                    builder.put("article_external_id", externalId);
                }
                // The issue id is kept so that it feeds both publication_uid and the
                // publication_id property.
                String publicationUid = article.getIssueId();
                builder.put("publication_uid", publicationUid);
                builder.put("publication_slug", article.getIssueSlug());
                builder.put("section_slug", article.getArticleSectionSlug());
                builder.put("title_uid", article.getTitleId());
                builder.put("title_slug", article.getTitleSlug());
                ((Reporter) this.context).putIdProperty(builder, "article_id", article.getArticleId());
                ((Reporter) this.context).putIdProperty(builder, "publication_id", publicationUid);
                return;
            }
            case 10: {
                Intrinsics.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                ReplicaPagePayload page = (ReplicaPagePayload) this.payload;
                builder.put("title_uid", page.getTitleId());
                builder.put("title_slug", page.getTitleSlug());
                String publicationUid = page.getIssueId();
                builder.put("publication_uid", publicationUid);
                builder.put("publication_slug", page.getIssueSlug());
                // The page number is stored as text, so page 3 becomes "3".
                builder.put("page_number", String.valueOf(page.getPageNumber()));
                builder.put("part_slug", page.getSpreadSlug());
                builder.put("publication_date", page.getPublicationDate());
                ((Reporter) this.context).putIdProperty(builder, "title_id", page.getTitleId());
                ((Reporter) this.context).putIdProperty(builder, "publication_id", publicationUid);
                return;
            }
            // From invoke this is reached only for kind 11, which expects a title payload.
            default: {
                Intrinsics.checkNotNullParameter(builder, "$this$sendEventWithGlobalEventData");
                TitleOpenPayload title = (TitleOpenPayload) this.payload;
                builder.put("title_uid", title.getTitleId());
                builder.put("title_slug", title.getTitleSlug());
                ((Reporter) this.context).putIdProperty(builder, "title_id", title.getTitleId());
                return;
            }
        }
    }

    /**
     * arg must be an EventDataBuilder for kinds 9 to 11, and otherwise a DataResult whose data is
     * a JSON String. The result is Unit, the parsed Issue (possibly null), or the parsed
     * title-group list.
     */
    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Object context = this.context;
        Object payload = this.payload;
        switch (kind) {
            case 9:
                applyEvent((EventDataBuilder) arg);
                return unit;
            case 10:
                applyEvent((EventDataBuilder) arg);
                return unit;
            case 11:
                applyEvent((EventDataBuilder) arg);
                return unit;
            case 12: {
                DataResult response = (DataResult) arg;
                Intrinsics.checkNotNullParameter(response, "successResponse");
                Issue issue;
                try {
                    // The text is read as UTF-8 bytes. An IOException is rethrown unchecked
                    // because invoke declares no checked exceptions.
                    issue = (Issue) JsonReaders.readerFor(Issue.class).readValue(new ByteArrayInputStream(((String) response.data).getBytes(Charsets.UTF_8)));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // A null parse result skips all disk and store work and is returned as is.
                if (issue != null) {
                    DefaultRepository repository = (DefaultRepository) payload;
                    IssueIdentifier issueIdentifier = (IssueIdentifier) context;
                    repository.getClass();
                    StorageUtilsProvider storage = repository.storage;
                    // When the disk copy has a non-null lastModified equal to the new one, nothing
                    // is written. A failure while loading or comparing is only logged, so the save
                    // below still runs.
                    try {
                        Issue loadIssueFromDisk = storage.loadIssueFromDisk(issueIdentifier);
                        if (loadIssueFromDisk != null && loadIssueFromDisk.getLastModified() != null && Intrinsics.areEqual(issue.getLastModified(), loadIssueFromDisk.getLastModified())) {
                            return issue;
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    // Info is created and stored only when none exists for this identifier, so
                    // existing info keeps its own title id.
                    IssueCacheProvider infoStore = repository.issueInfoStore;
                    IssueInfo issueInfo = infoStore.get(issueIdentifier);
                    if (issueInfo == null) {
                        issueInfo = new IssueInfo(issue);
                        infoStore.update(issueInfo);
                    }
                    // The saved copy is keyed by the info's identifier, which need not be the
                    // requested one.
                    issue.setTitleId(issueInfo.getTitleId());
                    IssueIdentifier identifier = issueInfo.getIdentifier();
                    Intrinsics.checkNotNullExpressionValue(identifier, "getIdentifier(...)");
                    storage.saveIssueToDisk(identifier, (String) response.data, issueInfo);
                    return issue;
                }
                return issue;
            }
            default: {
                // The raw JSON is saved before parsing. A null list in context selects the parse
                // without titles; otherwise titles are read against that list.
                DataResult response = (DataResult) arg;
                Intrinsics.checkNotNullParameter(response, "successResponse");
                Object data = response.data;
                Intrinsics.checkNotNullExpressionValue(data, "data");
                String json = (String) data;
                ((DefaultRepository) payload).storage.saveTitleGroupList(json);
                List list = (List) context;
                return list == null ? TitleGroupUtil.INSTANCE.readJsonListWithoutTitles(json) : TitleGroupUtil.INSTANCE.readJsonList(json, list);
            }
        }
    }
}
