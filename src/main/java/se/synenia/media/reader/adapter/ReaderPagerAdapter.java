/*
 * Supplies the reader's ViewPager with one fragment per page of an issue, using replica or HTML
 * pages depending on the issue's reading mode at construction. getItem builds a document, article
 * or section fragment for a position, starts a background download of that page's missing media,
 * and records the fragment in a position map that destroyItem clears. A caller that needs a
 * fragment which may not exist yet registers a single pending promise through getFragment, and
 * getItem fulfils it when it creates that position. Lookups between positions and page ids come
 * from tables filled at construction.
 */
package se.synenia.media.reader.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.ArticleInfo;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.domain.model.PageInfo;
import se.synenia.domain.model.ReadingMode;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.fragment.ArticleFragment;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.fragment.ReaderPageFragment;
import se.synenia.media.reader.fragment.SectionFragment;
import se.synenia.media.reader.job.DownloadArticleMediaJob;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ArticleInfoUtil;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ReaderPagerAdapter extends FragmentStatePagerAdapter implements FragmentPager {

    /**
     * Filter passed to getChildArticles when gathering child media; it accepts every article, so
     * the media of all children is queued.
     */
    public static boolean acceptArticle(Article a) {
        return alwaysAccept(a);
    }

    private final Issue contextIssue;
    private final List<PageInfo> pages = new ArrayList<>();
    /**
     * Maps a page id to its index in pages; getItemPositionByArticleId reads it.
     */
    private final SparseIntArray articlePositions = new SparseIntArray();
    /**
     * Page ids in page order, so the index here is the pager position.
     */
    private final List<Integer> articleIds = new ArrayList<>();
    private final Context context;
    private final Reader reader;
    private final Issue issue;
    /**
     * Fragments built by getItem, keyed by position; destroyItem removes entries, so a missing key
     * means the pager holds no fragment at that position.
     */
    private final SparseArray<BaseFragment> fragments = new SparseArray<>();
    /**
     * Together with promise, this forms at most one pending request, for a position whose fragment
     * does not exist yet; a newer request replaces an older one.
     */
    private int promisedPosition = 0;
    private FragmentPromise promise = null;
    /**
     * Media ids already queued by this adapter, checked before queuing so the same media is not
     * scheduled twice across getItem calls.
     */
    private final List<String> isDownloading = new ArrayList<>();
    private final OnArticleScrolled onArticleScrolled;

    public ReaderPagerAdapter(
            Context cx,
            FragmentManager fm,
            Issue contextIssue,
            Issue issue,
            Reader reader,
            OnArticleScrolled onArticleScrolled
    ) {
        // Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, under which the adapter calls
        // setUserVisibleHint on its fragments as the primary item changes.
        super(fm, 0);
        context = cx;
        this.reader = reader;
        this.contextIssue = contextIssue;
        this.issue = issue;
        this.onArticleScrolled = onArticleScrolled;
        // Pages load last, after every field is assigned, because initPages reads issue.
        initPages();
    }

    private static boolean alwaysAccept(Article ignored) {
        return true;
    }

    private boolean canSharePage(Page p) {
        if (p.isArticle()) {
            // Only article pages hosted in an ArticleReaderActivity that allows sharing are
            // shareable; any other context gives false.
            return context instanceof ArticleReaderActivity
                    && ((ArticleReaderActivity) context).isSharingAllowed();
        }
        return false;
    }

    /**
     * Collects the page's media that is neither already queued nor stored for this issue, and
     * marks each item as queued before handing the list to a background job. Article pages use the
     * article id as the folder name and add their child articles' media, while section pages use
     * the section name.
     */
    private void downloadMedia(Page p) {
        String dirName;
        List<Media> media = new ArrayList<>();
        final IssueIdentifier identifier = issue.getIdentifier();
        if (p.isArticle()) {
            dirName = String.valueOf(p.getArticle().getId());
            for (Media m : p.getArticle().getMedia()) {
                if (!isDownloading.contains(m.getId()) && !StorageUtils.mediaExists(identifier, m.getId())) {
                    isDownloading.add(m.getId());
                    media.add(m);
                }
            }
            // Child articles' media is downloaded together with the parent's.
            for (Article a : p.getIssue().getChildArticles(p.getArticle().getId(), ReaderPagerAdapter::acceptArticle)) {
                for (Media m : a.getMedia()) {
                    if (!isDownloading.contains(m.getId()) && !StorageUtils.mediaExists(identifier, m.getId())) {
                        isDownloading.add(m.getId());
                        media.add(m);
                    }
                }
            }

        } else {
            dirName = p.getSection().getName();
            for (Media m : p.getSection().getMedia()) {
                if (!isDownloading.contains(m.getId()) && !StorageUtils.mediaExists(identifier, m.getId())) {
                    isDownloading.add(m.getId());
                    media.add(m);
                }
            }
        }
        // The list is built on the calling thread; only runDownload moves to the background
        // dispatcher.
        Dispatch.async.bg(() -> runDownload(dirName, media));
    }

    private void initHtmlPages() {
        pages.clear();
        articlePositions.clear();

        List<PageInfo> htmlPages = issue.getPages(true);
        // With no pages, both tables stay empty and getCount returns 0.
        if (htmlPages.isEmpty()) {
            return;
        }
        pages.addAll(htmlPages);

        int position = 0;
        for (PageInfo page : pages) {
            // Example: pages with ids 12, 7 and 30 give articlePositions {12→0, 7→1, 30→2} and
            // articleIds [12, 7, 30].
            articlePositions.put(page.getPage().getId(), position);
            articleIds.add(page.getPage().getId());
            position++;
        }
    }

    private void initPages() {
        // Only REPLICA mode uses replica pages; every other reading mode falls through to the HTML
        // list.
        if (IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.REPLICA) {
            initReplicaPages();
        } else {
            initHtmlPages();
        }
    }

    private void initReplicaPages() {
        pages.clear();
        articlePositions.clear();

        // Builds the same tables as initHtmlPages and differs only in the flag passed to getPages.
        List<PageInfo> replicaPages = issue.getPages(false);
        if (replicaPages.isEmpty()) {
            return;
        }
        pages.addAll(replicaPages);

        int position = 0;
        for (PageInfo page : pages) {
            articlePositions.put(page.getPage().getId(), position);
            articleIds.add(page.getPage().getId());
            position++;
        }
    }

    @Override
    @Nullable
    public BaseFragment getFragment(int pos) {
        return fragments.get(pos);
    }

    @Override
    public BaseFragment getItem(int position) {
        try {
            // Out-of-range positions return null instead of throwing.
            if (position < 0 || position >= pages.size()) {
                return null;
            }
            PageInfo pageInfo = this.pages.get(position);
            Page page = pageInfo.getPage();

            // A download check runs each time a fragment is built, so revisiting a page looks for
            // missing media again, while queued or stored ids are skipped.
            downloadMedia(page);

            BaseFragment fragment;
            if (page.isArticle()) {
                Article article = page.getArticle();
                ArticleInfo artInfo = issue.getArticleInfo(article.getId());
                // Articles whose info resolves to PRENLY_DOCUMENT get a ReaderPageFragment with
                // both issues, the reader and the scroll callback; other articles get an
                // ArticleFragment.
                if (ArticleInfoUtil.INSTANCE.determinePageFormatType(artInfo) == ArticleInfo.PageFormatType.PRENLY_DOCUMENT) {
                    fragment = ReaderPageFragment.newInstance(
                            contextIssue,
                            issue,
                            pageInfo,
                            article,
                            reader,
                            context,
                            onArticleScrolled
                    );
                } else {
                    // The shareable flag is set on the page before the fragment is created from
                    // it.
                    page.setShareable(canSharePage(page));
                    fragment = ArticleFragment.newInstance(page);
                }
            } else {
                fragment = SectionFragment.newInstance(page);
            }
            fragments.put(position, fragment);

            // A pending promise for this exact position runs once and is then cleared; a promise
            // for any other position keeps waiting.
            if (position == promisedPosition && promise != null) {
                promise.onFragment(position, fragment);
                promise = null;
            }
            return fragment;

        } catch (Exception e) {
            Timber.d("");
        }
        return null;
    }

    /**
     * Delivers the fragment at the given position right away if it exists,
     * otherwise once getItem creates it.
     */
    public void getFragment(int position, FragmentPromise promise) {
        BaseFragment frag = fragments.get(position);
        if (frag == null) {
            // Only one promise is held, so this replaces any earlier pending request, even one for
            // another position.
            promisedPosition = position;
            this.promise = promise;
        } else {
            // An existing fragment is delivered at once, and any earlier pending promise is
            // dropped.
            this.promise = null;
            promise.onFragment(position, frag);
        }
    }

    private void runDownload(String dirName, List<Media> media) {
        // onRun runs the job directly on the background thread that called runDownload, and its
        // callbacks take no action.
        new DownloadArticleMediaJob(issue.getIdentifier(), dirName, media, false) {
            @Override
            public void onDone() {
            }

            @Override
            public void onMediaFetched(Media media, boolean cached) {
            }

            @Override
            public void onFailed(Throwable r) {
            }
        }.onRun();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // Keeps fragments in step with the pager: after this, getFragment returns null for the
        // position until getItem rebuilds it.
        fragments.remove(position);
    }

    public int getArticleIdByItemPosition(int position) {
        // -1 marks a position outside the page list.
        if (position >= 0 && position < articleIds.size()) {
            return articleIds.get(position);
        }
        return -1;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public int getItemPositionByArticleId(int articleId) {
        // indexOfKey tells an absent id apart from one mapped to position 0, which get alone
        // cannot do, because SparseIntArray.get returns 0 for a missing key.
        if (articlePositions.indexOfKey(articleId) < 0) {
            return -1;
        }
        return articlePositions.get(articleId);
    }

    public PageInfo getPage(int position) {
        if (position >= 0 && position < pages.size()) {
            return pages.get(position);
        }
        return null;
    }

    /**
     * Returns the backing list itself, so changing it changes what getCount and getItem see.
     */
    public List<PageInfo> getPages() {
        return pages;
    }

    /**
     * Callback for getFragment that receives the fragment once it exists.
     */
    public interface FragmentPromise {
        void onFragment(int position, @NonNull BaseFragment fragment);
    }

    /**
     * Handed to ReaderPageFragment.newInstance for document-format article pages.
     */
    public interface OnArticleScrolled {
        void onScrolled(int currentPage);
    }
}
