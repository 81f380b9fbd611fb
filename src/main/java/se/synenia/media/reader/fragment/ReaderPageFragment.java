/*
 * Shows one article page of the reader and drives its text-to-speech Reader. Page state (issues,
 * page info, article, Reader, TTS flag) lives in a ReaderPersistentMember taken from
 * ActivityLifecycleIndependentDataCache by an id made of context issue, issue and page position.
 * newInstance fills that member, onSaveInstanceState stores only its id, and after recreation
 * onCreateView looks the member up again from the id. The reader setup in initReader runs only
 * while the page is visible: from onCreateView if the page is already visible, or from
 * setUserVisibleHint when it turns visible. initReader builds a Document from the article and its
 * child articles, then resets the Reader with a TextSelectCallback that scrolls the selected
 * sentence to the middle of the viewport.
 */
package se.synenia.media.reader.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.PageInfo;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.event.ReaderTextSettingsChangedEvent;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.reader.CharacterPointer;
import se.synenia.media.reader.reader.Document;
import se.synenia.media.reader.reader.Range;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ActivityLifecycleIndependentDataCache;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.media.reader.widget.ReaderPageLayout;
import se.synenia.media.reader.widget.ReaderPageLayoutImageView;
import se.synenia.media.reader.widget.ReaderTextView;

import timber.log.Timber;

public class ReaderPageFragment extends BaseFragment implements ReaderPageLayoutImageView.MediaList {

    /**
     * Receives the page number from the layout's scroll callback, but only while this page is
     * visible.
     */
    private ReaderPagerAdapter.OnArticleScrolled onArticleScrolled;
    /**
     * Shared state for this page; it is null until init runs in newInstance or until onCreateView
     * restores it from a saved id.
     */
    private ReaderPersistentMember persistentMember = null;

    private ReaderPageLayout readerPageLayout = null;
    /**
     * Last value passed to setUserVisibleHint. setUserVisibleHint compares against it to detect
     * the hidden-to-visible change, and onCreateView reads it to decide whether to start the
     * reader.
     */
    private boolean visible = false;
    /**
     * Set only when the host is an ArticleReaderActivity, and cleared in onDetach.
     */
    private ArticleReaderActivity activity = null;

    public void onEventMainThread(ReaderTextSettingsChangedEvent readerTextSettingsChangedEvent) {
        // A page that is not user-visible waits 100 in Dispatch.after's units before applying the
        // new text settings; the visible page applies them at once. Turning TTS off also clears
        // the current reader selection.
        Dispatch.after(getUserVisibleHint() ? 0 : 100)
            .main(() -> {
                readerPageLayout.applyValues(readerTextSettingsChangedEvent.values);
                persistentMember.setTtsEnabled(readerTextSettingsChangedEvent.values.isTtsEnabled());
                if (!persistentMember.isTtsEnabled()) persistentMember.getReader().clearSelection();
            });
    }

    private void init(final Issue contextIssue, Issue issue, PageInfo pageInfo, Article article, Reader reader,
                      Context context, ReaderPagerAdapter.OnArticleScrolled onArticleScrolled) {
        this.onArticleScrolled = onArticleScrolled;
        // The context issue is optional. A null one gives a null id part, which
        // ReaderPersistentMemberId treats as a value of its own in equals and hashCode.
        IssueIdentifier contextIssueIdentifier = (contextIssue != null) ? contextIssue.getIdentifier() : null;
        // Without page info, the page position in the id falls back to 0. fromId returns the
        // cached member for this id, and set then overwrites all of its fields, including the TTS
        // flag read from the stored reader settings.
        persistentMember = ReaderPersistentMember.fromId(
                new ReaderPersistentMemberId(contextIssueIdentifier, issue.getIdentifier(),
                        (pageInfo != null) ? pageInfo.getPosition() : 0 ));
        persistentMember.set(contextIssue, issue, pageInfo, reader, article,
                ReaderSettingsDialog.getValues(context).isTtsEnabled());
    }

    private void initReaderPageLayout(Issue issue) {
        readerPageLayout.init(
                persistentMember.getContextIssueIdentifier(),
                issue,
                persistentMember.getArticle(),
                persistentMember.getReader(),
                this::notifyArticleScrolledIfFragmentCurrentlyDisplayed);
    }

    private boolean isTtsEnabled() {
        // TTS counts as on while no member exists, which matches the member's own default of true.
        return persistentMember == null || persistentMember.isTtsEnabled();
    }

    @SuppressWarnings("ConstantConditions")
    public static ReaderPageFragment newInstance(Issue contextIssue,
                                                 Issue issue,
                                                 PageInfo pageInfo,
                                                 Article article,
                                                 Reader reader,
                                                 Context context,
                                                 ReaderPagerAdapter.OnArticleScrolled onArticleScrolled) {
        ReaderPageFragment fragment = null;

        // Any exception thrown during init makes newInstance return null, so callers must handle a
        // null fragment.
        try {
            fragment = new ReaderPageFragment();

            fragment.init(contextIssue, issue, pageInfo, article, reader, context, onArticleScrolled);

        } catch (Exception e) {
            Timber.d("");
            fragment = null;
        }

        return fragment;

    }

    private void notifyArticleScrolledIfFragmentCurrentlyDisplayed(int page) {
        // A page that is not the visible one stays silent, so only the displayed page reports
        // scroll positions.
        if (visible &&
                onArticleScrolled != null) {
            onArticleScrolled.onScrolled(page);
        }
    }

    private void prioritizeMedia() {
        // Both the article and the issue are needed. The service is asked to prioritize a single
        // id, the article's, within that issue.
        if (persistentMember == null || persistentMember.getArticle() == null) return;
        if (persistentMember.getIssue() == null) return;

        Article article = persistentMember.getArticle();
        IssueIdentifier issueIdentifier = persistentMember.getIssue().getIdentifier();
        ArrayList<Integer> mediaIds = new ArrayList<>();
        mediaIds.add(article.getId());
        IssueDownloadService.prioritizeParts(issueIdentifier, mediaIds);
    }

    @Override
    public void finalize() {
        // Runs when the garbage collector finalizes this fragment, and passes the fragment to the
        // cache's removeMember.
        ActivityLifecycleIndependentDataCache.removeMember(this);
    }

    public int getArticleId() {
        // Throws NullPointerException if called before the member or its article is set.
        return persistentMember.getArticle().getId();
    }

    @Override
    public synchronized Media getMediaByIndex(int index) {
        if (persistentMember == null ||
                persistentMember.getArticle() == null) return null;

        // An index outside 0 to size minus one, or a missing member or article, gives null rather
        // than an exception. For example, with 3 unique media, index 3 returns null.
        if (index >= 0 && index < persistentMember.getArticle().getUniqueMedia().size()) {
            return persistentMember.getArticle().getUniqueMedia(index);
        } else {
            return null;
        }
    }

    public void initReader() {
        // Does nothing unless the member, article, reader, issue and page layout all exist, so a
        // call made before onCreateView is a no-op.
        if (persistentMember != null && persistentMember.getArticle() != null &&
                persistentMember.getReader() != null &&
                persistentMember.getIssue() != null &&
                readerPageLayout != null) {
            // The article's own fragments come first, then the fragments of each child article
            // that has any, in the order getChildArticles returns them. The reader therefore
            // reaches the children after the main text.
            List<DocumentFragment> documentFragments
                = ArticleUtil.INSTANCE.getFragments(persistentMember.getArticle(), persistentMember.getIssue());
            for (Article article : persistentMember.getIssue()
                .getChildArticles(persistentMember.getArticle().getId(),
                        childArticle -> ArticleUtil.INSTANCE.hasFragments(childArticle))) {
                documentFragments.addAll(ArticleUtil.INSTANCE.getFragments(article, persistentMember.getIssue()));
            }
            Document document = new Document(getContext(), documentFragments.toArray(new DocumentFragment[]{}));
            // The reader restarts at the beginning of the newly built document every time this
            // runs.
            persistentMember
                .getReader()
                .reset(
                    document.beginningOfDocument(),
                    new TextSelectCallback(this, readerPageLayout),
                    () -> {
                        // The third callback calls autoStep on the host; it does nothing when the
                        // fragment is detached or hosted by another activity.
                        FragmentActivity fragmentActivity = getActivity();
                        if (fragmentActivity instanceof ArticleReaderActivity) {
                            ((ArticleReaderActivity) fragmentActivity).autoStep();
                        }
                    });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an ArticleReaderActivity host is kept, because setUserVisibleHint needs it to call
        // onReaderPageDisplayed.
        if (context instanceof ArticleReaderActivity) {
            this.activity = (ArticleReaderActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView;

        try {
            fragmentView = inflater.inflate(R.layout.fragment_reader_page, container, false);

            // A click on the page root clears the reader selection, unless the clicked view is a
            // ReaderTextView or the reader is currently reading.
            fragmentView.setOnClickListener(v -> {
                if (persistentMember != null && persistentMember.getReader() != null) {
                    if (!(v instanceof ReaderTextView) && !persistentMember.getReader().isReading()) {
                        persistentMember.getReader().clearSelection();
                    }
                }
            });

            readerPageLayout = (ReaderPageLayout)fragmentView.findViewById(R.id.reader_page_layout);

            // After recreation the member field is null, and the id saved by onSaveInstanceState
            // is used to fetch the member again.
            if (persistentMember == null &&
                    savedInstanceState != null) {
                persistentMember = ReaderPersistentMember.fromBundle(savedInstanceState);
            }

            // With no member, or no issue, the bare layout is returned and the reader never
            // starts.
            if (persistentMember == null) {
                return fragmentView;
            }

            Issue issue = persistentMember.getIssue();
            if (issue == null) return fragmentView;

            // When the article is already known and has fragments, the layout is set up and, if
            // the page is visible, the reader too. On this path media priority is left to
            // onResume.
            if (persistentMember.getArticle() != null &&
                    ArticleUtil.INSTANCE.hasFragments(persistentMember.getArticle())) {
                initReaderPageLayout(issue);
                if (visible) {
                    initReader();
                }
                return fragmentView;
            }

            // When there is no article yet, it is taken from the page described by the page info
            // and stored in the member for later recreations.
            if (persistentMember.getArticle() == null) {
                PageInfo pageInfo = persistentMember.getPageInfo();
                if (pageInfo == null) return fragmentView;
                persistentMember.setArticle(pageInfo.getPage().getArticle());
            }

            if (persistentMember.getArticle() == null) return fragmentView;

            initReaderPageLayout(issue);

            // If the page is already visible, the reader starts and media is prioritized now
            // rather than at the next visibility change.
            if (visible) {
                initReader();
                prioritizeMedia();
            }

        } catch (Exception e) {
            // Any failure while building the view yields a null view instead of propagating the
            // exception.
            Timber.d("");
            fragmentView = null;
        }

        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that setUserVisibleHint makes no calls into a detached activity.
        this.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks again for this article's media to be prioritized each time the page resumes.
        prioritizeMedia();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the member's id goes into the bundle; the objects themselves stay in the cache.
        if (persistentMember != null) persistentMember.saveInstanceState(outState);
    }

    public void scrollToArticle(int articleId) {
        // Needs onCreateView to have run first, because readerPageLayout is null before that.
        readerPageLayout.scrollToArticle(articleId);
    }

    // Initializes the reader when the page turns from hidden to visible.
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Acts only on a hidden-to-visible change while attached to an ArticleReaderActivity host,
        // so repeated true calls do not rebuild the reader.
        if (!this.visible && visible && isAttached() && activity != null) {
            activity.onReaderPageDisplayed();
            initReader();
            prioritizeMedia();
        }

        // Stored after the check, even when the page is not attached, so a later onCreateView
        // still knows the page is visible.
        this.visible = visible;
    }

    /**
     * Connects reader selection to the page. Its enabled state follows the layout's TTS setting,
     * and each selection scrolls the layout so the selected sentence sits in the middle.
     */
    public class TextSelectCallback extends se.synenia.media.reader.reader.TextSelectCallback {

        private final ReaderPageFragment readerPageFragment;
        private final ReaderPageLayout readerPageLayout;

        private TextSelectCallback(ReaderPageFragment readerPageFragment,
                                   ReaderPageLayout readerPageLayout) {
            this.readerPageFragment = readerPageFragment;
            this.readerPageLayout = readerPageLayout;
        }

        @Override
        public boolean isEnabled() {
            return readerPageLayout.isTtsEnabled();
        }

        @Override
        public void select(CharacterPointer characterPointer) {
            super.select(characterPointer);
            // When TTS is off, the superclass still records the selection but the page does not
            // scroll.
            if (!readerPageFragment.isTtsEnabled()) return;
            TextView textView = Document.textViewOf(characterPointer).textView();
            Range sentenceRange = Document.sentenceOf(characterPointer).range();
            View fragmentView = Document.fragmentOf(characterPointer).fragment()
                    .getView(ReaderPageFragment.this.getContext());

            // The top of the fragment's view inside the scrolling layout, used as the base of the
            // target scroll position.
            int fragmentViewTopY = readerPageLayout.queryLayoutRect(fragmentView, 0).top;

            final int viewPortHeight = readerPageLayout.getHeight();
            Layout layout = textView.getLayout();
            // Nothing scrolls when the text view has no layout yet or the sentence is empty. The
            // range end is exclusive, so the last character is at end - 1.
            if (layout != null) {
                if (sentenceRange.length() > 0) {
                    int topLine = layout.getLineForOffset(sentenceRange.start);
                    final int endLine = layout.getLineForOffset(sentenceRange.end - 1);
                    final int lineHeight = textView.getLineHeight();
                    int topYCenter = (endLine + 1) * lineHeight + topLine * lineHeight;
                    // Subtracting half the viewport height puts that middle at the viewport's
                    // centre. Example: fragment top 1000, middle 110 and viewport 600 give 1000 +
                    // 110 - 300 = 810.
                    int topYAdjusted = fragmentViewTopY + topYCenter / 2 - viewPortHeight / 2;
                    readerPageLayout.smoothScrollTo(topYAdjusted);
                }
            }
        }
    }
}
