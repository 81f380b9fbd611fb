/*
 * Converts API response objects into domain models, with one class serving as many RxJava Function
 * instances told apart by the final int kind. apply switches on kind and casts its input to the
 * response type that kind expects, so each shared constant must only be applied to that type; a
 * mismatch throws ClassCastException. Issue-list kinds route through mapIssueList and the Unit
 * kinds through toEmptyResponse, both of which switch on the same kind again. Nested optional
 * blocks usually become null rather than failing, and null list entries are dropped where the code
 * checks for them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.synenia.domain.model.ArticleAudio;
import se.synenia.domain.model.ArticleAudioInfo;
import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Teaser;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleSharing;
import se.synenia.domain.model.TransferredFavorites;
import se.synenia.domain.model.archive.ArchiveSearchEntry;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.domain.model.archive.ReplicaPageBoxType;
import se.synenia.domain.model.archive.SearchArticle;
import se.synenia.domain.model.archive.SearchIssue;
import se.synenia.domain.model.archive.SearchReplica;
import se.synenia.domain.model.archive.SearchSection;
import se.synenia.domain.model.archive.SearchTitle;
import se.synenia.domain.model.startpage.ArticlesComponentData;
import se.synenia.domain.model.startpage.StartPageArticle;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.prenlyapi.api.model.ArchiveSearchEntryTO;
import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.ArticleAudioInfoTO;
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.AvailableTitlesTO;
import se.synenia.prenlyapi.api.model.HitBoxTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataTO;
import se.synenia.prenlyapi.api.model.IssueTO;
import se.synenia.prenlyapi.api.model.MediaTO;
import se.synenia.prenlyapi.api.model.SearchArticleTO;
import se.synenia.prenlyapi.api.model.SearchIssueTO;
import se.synenia.prenlyapi.api.model.SearchReplicaTO;
import se.synenia.prenlyapi.api.model.SearchSectionTO;
import se.synenia.prenlyapi.api.model.SearchTitleTO;
import se.synenia.prenlyapi.api.model.TeaserTO;
import se.synenia.prenlyapi.api.model.TitleTransferListTO;
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO;
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO;
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO;
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleTO;

/**
 * The only state is kind, set once in the constructor, so one instance can be applied repeatedly
 * with no carry-over between calls.
 */
public final class ResponseMapper implements Function {
    /**
     * Kinds 0, 1, 4 and 5 each turn a Unit into the same EmptyResponse.INSTANCE, so their results
     * cannot be told apart.
     */
    public static final ResponseMapper EMPTY_RESPONSE_0 = new ResponseMapper(0);
    public static final ResponseMapper EMPTY_RESPONSE_1 = new ResponseMapper(1);
    public static final ResponseMapper ARTICLE_AUDIO = new ResponseMapper(2);
    public static final ResponseMapper START_PAGE_ARTICLES = new ResponseMapper(3);
    public static final ResponseMapper EMPTY_RESPONSE_4 = new ResponseMapper(4);
    public static final ResponseMapper EMPTY_RESPONSE_5 = new ResponseMapper(5);
    /**
     * Kinds 6, 10 and 11 end in IssueConverter.toIssueInfoList and return a List; kind 7 builds
     * each IssueInfo inside mapIssueList itself.
     */
    public static final ResponseMapper ISSUE_LIST = new ResponseMapper(6);
    public static final ResponseMapper ISSUE_LIST_WITH_MEDIA = new ResponseMapper(7);
    /**
     * Kind 8 returns an IssueCollectionResult carrying a total count, not a bare list.
     */
    public static final ResponseMapper ISSUE_COLLECTION = new ResponseMapper(8);
    public static final ResponseMapper ISSUE_META_DATA = new ResponseMapper(9);
    public static final ResponseMapper ISSUE_LIST_10 = new ResponseMapper(10);
    public static final ResponseMapper ISSUE_LIST_11 = new ResponseMapper(11);
    public static final ResponseMapper FAVORITE_TRANSFER = new ResponseMapper(12);
    public static final ResponseMapper AVAILABLE_TITLES = new ResponseMapper(13);
    public static final ResponseMapper ARCHIVE_SEARCH = new ResponseMapper(14);
    /**
     * Kind 15 is handled by the default branch of apply, which any unlisted kind also reaches, so
     * an unlisted kind expects a TransferredFavoritesTO input.
     */
    public static final ResponseMapper TRANSFERRED_FAVORITES = new ResponseMapper(15);
    public final int kind;

    /**
     * No range check: a value outside 0 to 15 is accepted and falls to the default branches.
     */
    public ResponseMapper(final int i) {
        this.kind = i;
    }

    /**
     * Reached from apply for kinds 6, 7, 10 and 11. Only kind 7 maps the IssueTO elements inline;
     * every other kind, including ones apply never routes here, delegates to
     * IssueConverter.toIssueInfoList. In every branch a null input fails at the parameter check
     * before getIssues is called.
     */
    public final List mapIssueList(final IssueListTO issueListTO) {
        switch (this.kind) {
            case 6: {
                // A null response fails here, naming issueListResponse, before any issue is read.
                Intrinsics.checkNotNullParameter(issueListTO, "issueListResponse");
                return IssueConverter.toIssueInfoList(issueListTO.getIssues());
            }
            case 7: {
                Intrinsics.checkNotNullParameter(issueListTO, "issueListResponse");
                // getIssues must be non-null, or the check below fails naming getIssues(...); an
                // empty list gives an empty result.
                final Iterable issues = issueListTO.getIssues();
                Intrinsics.checkNotNullExpressionValue(issues, "getIssues(...)");
                // Grown on demand; kind 8 instead presizes from the source collection.
                final ArrayList<IssueInfo> list2 = new ArrayList<IssueInfo>();
                for (final IssueTO issueTO : (Iterable<IssueTO>) issues) {
                    // A null element in the issues list fails here rather than producing a null
                    // entry.
                    Intrinsics.checkNotNullParameter(issueTO, "issueTO");
                    final String id2 = issueTO.getId();
                    final int titleId = issueTO.getTitleId();
                    final String name = issueTO.getName();
                    final String slug = issueTO.getSlug();
                    final LocalDate publicationDate2 = issueTO.getPublicationDate();
                    final DateTime lastModified = issueTO.getLastModified();
                    final MediaTO thumbnail2 = issueTO.getThumbnail();
                    final Media thumbnailMedia;
                    // A missing thumbnail yields null Media instead of an error; when present, the
                    // mime type is left null and the last Media argument is 0.
                    if (thumbnail2 == null) {
                        thumbnailMedia = null;
                    } else {
                        thumbnailMedia = new Media(thumbnail2.getChecksum(), thumbnail2.getThumbnailUrl(), thumbnail2.getUrl(), null, 0L);
                    }
                    // Parts, main issue IDs and insert issue IDs are each converted through
                    // IssueCollections.
                    final ArrayList partList = IssueCollections.toPartList(issueTO.getParts());
                    final ArrayList mainIssueIds = IssueCollections.toIdList(issueTO.getMainIssues());
                    // The second IssueInfo argument is passed as a literal 0, not read from the
                    // response.
                    list2.add(new IssueInfo(id2, 0, titleId, name, slug, publicationDate2, lastModified, thumbnailMedia, partList, mainIssueIds, IssueCollections.toIdList(issueTO.getInsertIssues())));
                }
                return list2;
            }
            case 10: {
                Intrinsics.checkNotNullParameter(issueListTO, "issueListResponse");
                return IssueConverter.toIssueInfoList(issueListTO.getIssues());
            }
            default: {
                Intrinsics.checkNotNullParameter(issueListTO, "issueListResponse");
                return IssueConverter.toIssueInfoList(issueListTO.getIssues());
            }
        }
    }

    /**
     * Dispatches on kind and casts input to that kind's response type; e.g. ISSUE_META_DATA given
     * an IssueListTO throws ClassCastException at the cast.
     */
    @Override
    public final Object apply(final Object input) {
        switch (this.kind) {
            case 0: {
                // Kinds 0, 1, 4 and 5 all cast to Unit and delegate, so a null Unit fails inside
                // toEmptyResponse.
                return toEmptyResponse((Unit) input);
            }
            case 1: {
                return this.toEmptyResponse((Unit) input);
            }
            case 2: {
                final ArticleAudioTO articleAudioTO = (ArticleAudioTO) input;
                // Hash, file size, duration and URL are copied as is, with no null checks on them.
                Intrinsics.checkNotNullParameter(articleAudioTO, "it");
                return new ArticleAudio(articleAudioTO.getHash(), articleAudioTO.getFileSize(), articleAudioTO.getDuration(), articleAudioTO.getUrl());
            }
            case 3: {
                // Top-level title, issue and date fields are copied once; the article list is
                // mapped element by element below, keeping the response order.
                final StartPageArticleDataTO articleData = (StartPageArticleDataTO) input;
                Intrinsics.checkNotNullParameter(articleData, "it");
                final int titleId = articleData.getTitleId();
                final String issueId = articleData.getIssueId();
                final String issueName = articleData.getIssueName();
                final LocalDate publicationDate = articleData.getPublicationDate();
                final Iterable articles = articleData.getArticles();
                // collectionSizeOrDefault returns the size when articles is a Collection and 10
                // otherwise, so the list is presized; e.g. 4 articles give an ArrayList of
                // capacity 4.
                final int w0 = CollectionsKt.collectionSizeOrDefault(articles, 10);
                final ArrayList<StartPageArticle> list = new ArrayList<StartPageArticle>(w0);
                final Iterator<Object> iterator = articles.iterator();
                while (iterator.hasNext()) {
                    final StartPageArticleTO startPageArticleTO = (StartPageArticleTO) iterator.next();
                    // A null article element fails here; this kind does not skip null entries.
                    Intrinsics.checkNotNullParameter(startPageArticleTO, "<this>");
                    final long id = startPageArticleTO.getId();
                    final int titleId2 = startPageArticleTO.getTitleId();
                    final String issueId2 = startPageArticleTO.getIssueId();
                    final String headline = startPageArticleTO.getHeadline();
                    final String excerpt = startPageArticleTO.getExcerpt();
                    final Integer pageNo = startPageArticleTO.getPageNo();
                    final String sectionName = startPageArticleTO.getSectionName();
                    final MediaTO thumbnail = startPageArticleTO.getThumbnail();
                    Media media;
                    if (thumbnail != null) {
                        // Start-page thumbnails get the mime type image/jpeg, while the issue,
                        // title and search mappings pass null for it.
                        media = new Media(thumbnail.getChecksum(), thumbnail.getThumbnailUrl(), thumbnail.getUrl(), "image/jpeg", 0L);
                    } else {
                        media = null;
                    }
                    final ArticleAudioInfoTO audioInfo = startPageArticleTO.getAudio();
                    ArticleAudioInfo audio;
                    // Only duration and file size are copied onto a new ArticleAudioInfo by field
                    // assignment; a null audio block leaves audio null.
                    if (audioInfo != null) {
                        audio = new ArticleAudioInfo();
                        audio.duration = audioInfo.getDuration();
                        audio.fileSize = audioInfo.getFileSize();
                    } else {
                        audio = null;
                    }
                    list.add(new StartPageArticle(id, titleId2, issueId2, headline, excerpt, pageNo, sectionName, media, audio));
                }
                return new ArticlesComponentData(titleId, issueId, issueName, publicationDate, list);
            }
            case 4: {
                return this.toEmptyResponse((Unit) input);
            }
            case 5: {
                return this.toEmptyResponse((Unit) input);
            }
            case 6: {
                return this.mapIssueList((IssueListTO) input);
            }
            case 7: {
                return this.mapIssueList((IssueListTO) input);
            }
            case 8: {
                // Maps each issue the same way kind 7 does, but presizes the list and wraps it
                // with a total count.
                final IssueListTO issueListTO3 = (IssueListTO) input;
                Intrinsics.checkNotNullParameter(issueListTO3, "response");
                final Iterable issues2 = issueListTO3.getIssues();
                Intrinsics.checkNotNullExpressionValue(issues2, "getIssues(...)");
                // Presized as in kind 3: the collection's size, or 10 for an iterable that is not
                // a Collection.
                final int w2 = CollectionsKt.collectionSizeOrDefault(issues2, 10);
                final ArrayList<IssueInfo> list3 = new ArrayList<IssueInfo>(w2);
                // A null element throws NullPointerException at getId, as no parameter check
                // precedes it here.
                for (final IssueTO issueTO2 : (Iterable<IssueTO>) issues2) {
                    final String id3 = issueTO2.getId();
                    final int titleId2 = issueTO2.getTitleId();
                    final String name2 = issueTO2.getName();
                    final String slug2 = issueTO2.getSlug();
                    final LocalDate publicationDate3 = issueTO2.getPublicationDate();
                    final DateTime lastModified2 = issueTO2.getLastModified();
                    final MediaTO thumbnail3 = issueTO2.getThumbnail();
                    final Media media3;
                    if (thumbnail3 == null) {
                        media3 = null;
                    }
                    else {
                        final String checksum = thumbnail3.getChecksum();
                        final String thumbnailUrl = thumbnail3.getThumbnailUrl();
                        final String url = thumbnail3.getUrl();
                        media3 = new Media(checksum, thumbnailUrl, url, null, 0L);
                    }
                    list3.add(new IssueInfo(id3, 0, titleId2, name2, slug2, publicationDate3, lastModified2, media3, IssueCollections.toPartList(issueTO2.getParts()), IssueCollections.toIdList(issueTO2.getMainIssues()), IssueCollections.toIdList(issueTO2.getInsertIssues())));
                }
                list3.isEmpty();
                // Falls back to the number of mapped issues when no total count is reported.
                final int totalCount = issueListTO3.getTotalCount() > 0 ? issueListTO3.getTotalCount() : list3.size();
                // E.g. getTotalCount 0 with 12 mapped issues reports 12; getTotalCount 40 with 12
                // mapped issues reports 40.
                return new IssueCollectionResult(list3, totalCount);
            }
            case 9: {
                final IssueMetaDataResponseTO issueMetaDataResponseTO = (IssueMetaDataResponseTO) input;
                Intrinsics.checkNotNullParameter(issueMetaDataResponseTO, "response");
                // Meta and its teasers must be non-null, each check failing with the getter's
                // name; an empty teaser list gives an empty teasers2.
                final IssueMetaDataTO meta = issueMetaDataResponseTO.getMeta();
                Intrinsics.checkNotNullExpressionValue(meta, "getMeta(...)");
                final Iterable teasers = meta.getTeasers();
                Intrinsics.checkNotNullExpressionValue(teasers, "getTeasers(...)");
                final int w4 = CollectionsKt.collectionSizeOrDefault(teasers, 10);
                final ArrayList<Teaser> teasers2 = new ArrayList<Teaser>(w4);
                final Iterator<Object> iterator4 = teasers.iterator();
                while (iterator4.hasNext()) {
                    final TeaserTO teaserTO = (TeaserTO) iterator4.next();
                    // Only the article ID and headline of each teaser are kept; a null teaser
                    // element throws NullPointerException.
                    teasers2.add(new Teaser(teaserTO.getArticleId(), teaserTO.getHeadline()));
                }
                // Label, article count and description are read from meta directly, so the count
                // is not derived from the number of teasers.
                return new IssueMetaData(teasers2, meta.getIssueLabel(), meta.getArticleCount(), meta.getIssueDescription());
            }
            case 10: {
                return this.mapIssueList((IssueListTO) input);
            }
            case 11: {
                return this.mapIssueList((IssueListTO) input);
            }
            case 12: {
                final TitleTransferListTO titleTransferListTO = (TitleTransferListTO) input;
                Intrinsics.checkNotNullParameter(titleTransferListTO, "response");
                // Both ID lists go to FavoriteTransferList as the getters return them, with no
                // mapping or checks in this branch.
                final List<Integer> previousTitleIds = titleTransferListTO.getPreviousTitleIds();
                final List<Integer> currentTitleIds = titleTransferListTO.getCurrentTitleIds();
                return new FavoriteTransferList(previousTitleIds, currentTitleIds);
            }
            case 13: {
                final AvailableTitlesListResponseTO availableTitlesListResponseTO = (AvailableTitlesListResponseTO) input;
                Intrinsics.checkNotNullParameter(availableTitlesListResponseTO, "response");
                // The titles list must be non-null; an empty one returns an empty list.
                final Iterable titles = availableTitlesListResponseTO.getTitles();
                Intrinsics.checkNotNullExpressionValue(titles, "getTitles(...)");
                // Grown on demand; entries are appended in response order.
                final ArrayList<Title> list4 = new ArrayList<Title>();
                for (final AvailableTitlesTO availableTitlesTO : (Iterable<AvailableTitlesTO>) titles) {
                    Title title;
                    // A null entry yields a null title, which the check below skips, so the result
                    // may hold fewer titles than the response.
                    if (availableTitlesTO == null) {
                        title = null;
                    }
                    else {
                        // Each Title gets a new empty issue list; getThumbnail and getSharing are
                        // dereferenced directly, so a title without either throws
                        // NullPointerException. Title thumbnails pass a null mime type and 0 as
                        // the last Media argument.
                        title = new Title(new ArrayList<Issue>(), availableTitlesTO.getId(), availableTitlesTO.getName(), availableTitlesTO.getLocale(), availableTitlesTO.getDefaultTemplateId(), availableTitlesTO.getType(), availableTitlesTO.getSlug(), availableTitlesTO.getDescription(), availableTitlesTO.getSortorder(), availableTitlesTO.isUserSearchable(), availableTitlesTO.isPreselectedInArchive(), availableTitlesTO.isPreselectedInAutomaticDownloads(), availableTitlesTO.isVisibleInArchive(), availableTitlesTO.isUserPreferredOption(), availableTitlesTO.isVisibleInAutomaticDownloads(), availableTitlesTO.isEnabledInTitlePages(), new Media(availableTitlesTO.getThumbnail().getChecksum(), availableTitlesTO.getThumbnail().getThumbnailUrl(), availableTitlesTO.getThumbnail().getUrl(), null, 0L), new TitleSharing(availableTitlesTO.getSharing().getArticleSharingEnabled(), availableTitlesTO.getSharing().getSpreadSharingEnabled()));
                    }
                    if (title == null) {
                        continue;
                    }
                    list4.add(title);
                }
                return list4;
            }
            case 14: {
                final ArchiveSearchResultTO archiveSearchResultTO = (ArchiveSearchResultTO) input;
                Intrinsics.checkNotNullParameter(archiveSearchResultTO, "response");
                // Search results must be non-null; an empty list gives an ArchiveSearchResult with
                // no entries but still carrying the response total.
                final Iterable searchResults = archiveSearchResultTO.getSearchResults();
                Intrinsics.checkNotNullExpressionValue(searchResults, "getSearchResults(...)");
                // Grown on demand, since null entries are skipped below.
                final ArrayList<ArchiveSearchEntry> list5 = new ArrayList<ArchiveSearchEntry>();
                for (final ArchiveSearchEntryTO archiveSearchEntryTO : (Iterable<ArchiveSearchEntryTO>) searchResults) {
                    ArchiveSearchEntry archiveSearchEntry;
                    // Null search entries map to null and are dropped at the check below.
                    if (archiveSearchEntryTO == null) {
                        archiveSearchEntry = null;
                    }
                    else {
                        // Each nested block below (issue, section, replica, article, title, media)
                        // maps to null when absent rather than failing, so a partial entry is
                        // still kept.
                        final String description = archiveSearchEntryTO.getDescription();
                        final String excerpt = archiveSearchEntryTO.getExcerpt();
                        final String headline2 = archiveSearchEntryTO.getHeadline();
                        final String type = archiveSearchEntryTO.getType();
                        final SearchIssueTO issue = archiveSearchEntryTO.getIssue();
                        final SearchIssue issue2;
                        if (issue == null) {
                            issue2 = null;
                        }
                        else {
                            // The issue keeps only its ID, publication date and default view.
                            final String id = issue.getId();
                            final LocalDate publicationDate4 = issue.getPublicationDate();
                            final String defaultView = issue.getDefaultView();
                            issue2 = new SearchIssue(id, publicationDate4, defaultView);
                        }
                        final SearchSectionTO section = archiveSearchEntryTO.getSection();
                        final SearchSection section2;
                        if (section == null) {
                            section2 = null;
                        }
                        else {
                            // Section ID and name are read as fields rather than through getters.
                            final int id2 = section.id;
                            final String name3 = section.name;
                            section2 = new SearchSection(id2, name3);
                        }
                        final SearchReplicaTO replica = archiveSearchEntryTO.getReplica();
                        final SearchReplica replica2;
                        if (replica == null) {
                            replica2 = null;
                        }
                        else {
                            // Replica and article page positions are copied as ints without range
                            // checks.
                            final int spreadId = replica.getSpreadId();
                            final int spreadNo = replica.getSpreadNo();
                            final int pageNo2 = replica.getPageNo();
                            replica2 = new SearchReplica(spreadId, spreadNo, pageNo2);
                        }
                        final SearchArticleTO article = archiveSearchEntryTO.getArticle();
                        final SearchArticle searchArticle;
                        if (article == null) {
                            searchArticle = null;
                        }
                        else {
                            final int id3 = article.getId();
                            final int articleVersionId = article.getArticleVersionId();
                            final int spreadNo2 = article.getSpreadNo();
                            final int pageNo3 = article.getPageNo();
                            // The author list is passed through as returned, without mapping.
                            final List<String> authors = article.getAuthors();
                            searchArticle = new SearchArticle(id3, articleVersionId, spreadNo2, pageNo3, authors);
                        }
                        final SearchTitleTO title2 = archiveSearchEntryTO.getTitle();
                        final SearchTitle title3;
                        if (title2 == null) {
                            title3 = null;
                        }
                        else {
                            final int id4 = title2.getId();
                            final String name4 = title2.getName();
                            title3 = new SearchTitle(id4, name4);
                        }
                        // Hit boxes must be non-null; an entry without hits needs an empty list,
                        // which yields an empty hitBoxes2.
                        final Iterable hitBoxes = archiveSearchEntryTO.getHitBoxes();
                        Intrinsics.checkNotNullExpressionValue(hitBoxes, "getHitBoxes(...)");
                        final int w5 = CollectionsKt.collectionSizeOrDefault(hitBoxes, 10);
                        final ArrayList<ReplicaPageBox> hitBoxes2 = new ArrayList<ReplicaPageBox>(w5);
                        final Iterator<Object> hitBoxIterator = hitBoxes.iterator();
                        while (hitBoxIterator.hasNext()) {
                            final HitBoxTO hitBoxTO = (HitBoxTO) hitBoxIterator.next();
                            // The box type is compared case-insensitively: lowercasing with
                            // Locale.ENGLISH keeps the result independent of the device locale, so
                            // WORD and Word both become word.
                            final String type2 = hitBoxTO.getType();
                            String s;
                            if (type2 != null) {
                                final Locale locale = Locale.ENGLISH;
                                Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
                                s = type2.toLowerCase(locale);
                                Intrinsics.checkNotNullExpressionValue(s, "this as java.lang.String).toLowerCase(locale)");
                            }
                            else {
                                s = null;
                            }
                            final ReplicaPageBoxType boxType;
                            // areEqual accepts a null s, so a box with no type becomes Unknown;
                            // e.g. type Word with a null word gives SearchWord with an empty
                            // string.
                            if (Intrinsics.areEqual(s, "word")) {
                                String word = hitBoxTO.getWord();
                                if (word == null) {
                                    word = "";
                                }
                                boxType = new ReplicaPageBoxType.SearchWord(word);
                            }
                            else {
                                // Any type other than word maps to the shared Unknown instance.
                                boxType = ReplicaPageBoxType.Unknown.INSTANCE;
                            }
                            // Box coordinates are copied without scaling or validation.
                            final double left = hitBoxTO.getLeft();
                            final double top = hitBoxTO.getTop();
                            final double width = hitBoxTO.getWidth();
                            final double height = hitBoxTO.getHeight();
                            // The box is made visible, as the constructor's default is.
                            hitBoxes2.add(new ReplicaPageBox(left, top, width, height, boxType, true));
                        }
                        // Entry media, like issue media, carries a null mime type and 0 as its
                        // last value.
                        final MediaTO media2 = archiveSearchEntryTO.getMedia();
                        final Media entryMedia;
                        if (media2 == null) {
                            entryMedia = null;
                        }
                        else {
                            final String checksum2 = media2.getChecksum();
                            final String thumbnailUrl2 = media2.getThumbnailUrl();
                            final String url2 = media2.getUrl();
                            entryMedia = new Media(checksum2, thumbnailUrl2, url2, null, 0L);
                        }
                        archiveSearchEntry = new ArchiveSearchEntry(description, excerpt, headline2, type, issue2, section2, replica2, searchArticle, title3, hitBoxes2, entryMedia);
                    }
                    if (archiveSearchEntry == null) {
                        continue;
                    }
                    list5.add(archiveSearchEntry);
                }
                // The total comes from the response, not from list5.size(), so it can differ from
                // the number of entries returned.
                return new ArchiveSearchResult(list5, archiveSearchResultTO.getTotalCount());
            }
            default: {
                final TransferredFavoritesTO transferredFavoritesTO = (TransferredFavoritesTO) input;
                Intrinsics.checkNotNullParameter(transferredFavoritesTO, "response");
                // The ID list is passed through as the getter returns it.
                final List<Integer> titleIds = transferredFavoritesTO.getTitleIds();
                return new TransferredFavorites(titleIds);
            }
        }
    }

    /**
     * Every kind only checks the Unit for null before returning the single EmptyResponse.INSTANCE,
     * so the switch changes no result, only which branch performs the check.
     */
    public final EmptyResponse toEmptyResponse(final Unit unit) {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(unit, "it");
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(unit, "it");
                break;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(unit, "it");
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(unit, "it");
                break;
            }
        }
        // One shared instance is returned for every kind and every call.
        return EmptyResponse.INSTANCE;
    }
}
