/*
 * Shows a horizontally scrolling list of issue cells for one start-page carousel. updateList turns
 * each IssueInfo into one or more IssueViewData rows: one per issue or per part, plus one per
 * insert issue. It loads them into a SortedList whose SortIssueCallback orders them and tells the
 * adapter what changed. It also rebuilds the set of insert items that onBindViewHolder uses to
 * decide whether a cell gets a download button. setContext must be called before cells are created
 * or the list is filled, because inflation, the view-data factory and dimension lookup all read
 * that context. Tapping a cell opens the issue through IssueDownloadService and marks it as read.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.joda.time.LocalDate;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssuePart;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.startpage.CarouselStartPageComponentParams;
import se.synenia.domain.model.startpage.IssueFilter;
import se.synenia.media.reader.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.utils.ColorMapperKt;
import se.synenia.media.reader.utils.ViewUtils;

import androidx.recyclerview.widget.SortedListAdapterCallback;
import androidx.recyclerview.widget.SortedList;
import timber.log.Timber;

public class CarouselAdapter extends RecyclerView.Adapter<IssueViewHolder> {
    private static final String TAG = "CarouselAdapter";
    private static final float OPEN_PROGRESS_BAR_ELEVATION = 3;
    private static final float CARD_ELEVATION = 2; // in dp

    /**
     * Raw SortedList of IssueViewData, kept ordered by SortIssueCallback; readers cast each
     * element back to IssueViewData.
     */
    private final SortedList issues;
    private final CarouselStartPageComponentParams params;
    @Nullable
    private final IssueViewHolder.OnThumbnailSetListener onThumbnailSetListener;

    /**
     * Per-position filters, matched by index to the issues passed to updateList; null means no
     * issue gets a filter.
     */
    private List<IssueFilter> issueFilters;

    /**
     * Insert issues from the latest updateList call; the whole set is replaced on each update,
     * never merged.
     */
    private Set<InsertItem> issueInserts = new HashSet<>();

    private Context context = null;
    /**
     * Set when the adapter is attached, so updateList can reset the scroll; it stays null until
     * then.
     */
    private RecyclerView parentRecyclerview;

    public CarouselAdapter(CarouselStartPageComponentParams params,
                           @Nullable IssueViewHolder.OnThumbnailSetListener listener) {
        issueFilters = null;

        this.params = params;
        this.onThumbnailSetListener = listener;

        // Maps each configured title id to its position in params.titles, so the callback can
        // order same-day cells by title. If a title id repeats, the later position wins: for
        // titles [5, 9, 5], id 5 maps to 2.
        SparseIntArray titlesIndices = new SparseIntArray();
        for (int i = 0; i < params.titles.size(); i++) {
            titlesIndices.put(params.titles.get(i), i);
        }
        issues = new SortedList<>(IssueViewData.class, new SortIssueCallback(this, titlesIndices));
    }

    @NonNull
    @Override
    public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createView(parent);

        IssueViewHolder result = new IssueViewHolder(view, onThumbnailSetListener);
        // The click handler reads the holder's current bound data when tapped, so the same
        // listener stays correct as the holder is re-bound.
        view.setOnClickListener(v -> onCellClicked(result, v));
        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull IssueViewHolder holder, int position) {
        IssueViewData viewData = (IssueViewData) issues.get(position);
        Title title = TitleCache.getTitle(viewData.getTitleId());

        // The button stays hidden when the title is not in TitleCache.
        boolean showDownloadButton = false;
        if (title != null) {
            boolean isInsert = isInsertIssue(title.getId(), viewData.getIssueId());
            // It shows only when the carousel enables download buttons and the cell is either not
            // an insert or belongs to a title visible in automatic downloads.
            showDownloadButton = params.showIssueDownloadButton && (!isInsert || title.isVisibleInAutomaticDownloads());
        }

        holder.bind(new IssueIdentifier(viewData.getTitleId(), viewData.getIssueId()),
                    viewData,
                    showDownloadButton);
    }

    @Override
    public void onViewRecycled(@NonNull IssueViewHolder holder) {
        super.onViewRecycled(holder);
        // Releases the holder's thumbnail bitmap so a recycled cell does not keep the previous
        // issue's image.
        holder.recycleBitmap();
    }

    public SortedList getIssueList() {
        return issues;
    }

    public void updateList(Collection<IssueInfo> issuesCollection) {
        // Resets the scroll to the first cell by default.
        updateList(issuesCollection, true);
    }

    public void updateList(Collection<IssueInfo> issuesCollection, boolean shouldResetScroll) {
        // Start a batched update so that changes are dispatched together
        issues.beginBatchedUpdates();

        // Replace all items with the new ones
        List<IssueViewData> newItems = createIssueViewData(issuesCollection);
        // replaceAll uses the callback's identity and content checks to send item-level change
        // events, and the batch delivers them together on endBatchedUpdates.
        issues.replaceAll(newItems);
        issues.endBatchedUpdates();

        // The scroll can only be reset once the adapter has been attached to a RecyclerView.
        if (parentRecyclerview != null && shouldResetScroll) {
            parentRecyclerview.scrollToPosition(0);
            parentRecyclerview.requestLayout();
        }
        // The insert set is rebuilt from the same collection so download-button decisions match
        // the new rows.
        updateInsertsToShow(issuesCollection);
    }

    @Override
    public int getItemCount() {
        // A day-based carousel shows every row. Otherwise issueLimit caps the count, and 0 means
        // no cap: with 10 rows, a limit of 4 gives 4 and a limit of 0 gives 10. The cap counts
        // rows after parts and inserts are expanded, not source issues.
        if (params.numberOfDays > 0) {
            return issues.size();
        } else {
            int limit = params.issueLimit;
            // If no limit is set, show as many as we have
            limit = limit == 0 ? issues.size() : limit;
            // Show limit if we have more issues than that, otherwise show issues size
            return Math.min(issues.size(), limit);
        }
    }

    private List<IssueViewData> createIssueViewData(Collection<IssueInfo> issuesCollection) {
        String cellHeadline = params.cellHeader;
        String cellSubhead = params.cellSubheader;
        @ColorInt int cellHeadlineColor = ColorMapperKt.getParsedTextColorCellHeader(params);
        IssueViewData.Factory viewDataFactory = new IssueViewData.Factory(context, cellHeadlineColor,
                                                                          cellHeadline, cellSubhead);
        List<IssueViewData> result = new ArrayList<>();
        int i = 0;
        for (IssueInfo issue : issuesCollection) {
            // Filters pair with issues by position in the collection. With 3 issues and 2 filters,
            // the third issue gets a null filter.
            IssueFilter filter = issueFilters != null && issueFilters.size() > i ? issueFilters.get(i) : null;
            i++;

            List<IssuePart> parts = issue.getParts();
            // Parts replace the single issue cell only when the issue has parts and the carousel
            // enables parts for that title.
            if (parts == null || parts.isEmpty() || !params.showPartsForTitle(issue.getTitleId())) { // Create regular cell for the issue
                result.add(viewDataFactory.create(issue, filter));
            } else { // Create cell for each part
                for (IssuePart part : parts) {
                    result.add(viewDataFactory.create(issue, filter, part));
                }
            }

            // Insert cells are added after the issue's own cells. Their final place is still
            // decided by the sort callback, not by this order.
            if (params.showInsertsForTitle(issue.getTitleId())) { // Create cell for each insert issues
                List<InsertIssue> insertIssues = issue.getInsertIssues();
                if (insertIssues != null) {
                    for (InsertIssue insertIssue : insertIssues) {
                        result.add(viewDataFactory.create(insertIssue, issue));
                    }
                }
            }
        }

        return result;
    }

    private View createView(
            @NonNull ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with the container as parent but not attached, so the RecyclerView attaches it
        // itself.
        ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.carousel_cell, container, false);

        ImageView listImageView = view.findViewById(R.id.issue_cell_thumbnail_image);
        View progressBarHolder = view.findViewById(R.id.issue_cell_progress_bar_holder);

        // If background is transparent, we do not need any cardview, simply add elevation
        // to imageview
        View viewToUse = listImageView;
        // With an opaque cell background, the holder view is coloured and carries the shadow
        // instead of the thumbnail.
        if (!ColorMapperKt.isCellBackgroundTransparent(params)) {
            View backgroundView = view.findViewById(R.id.carousel_cell_holder);
            backgroundView.setBackgroundColor(ColorMapperKt.getParsedBackgroundColorCell(params));
            viewToUse = backgroundView;
        }
        viewToUse.setElevation((float) ViewUtils.dpToPx(CARD_ELEVATION));
        // BOUNDS makes the shadow follow the view's rectangular bounds, so elevation casts a
        // visible shadow.
        viewToUse.setOutlineProvider(ViewOutlineProvider.BOUNDS);

        // The progress bar is elevated above the card
        progressBarHolder.setElevation((float) ViewUtils.dpToPx(OPEN_PROGRESS_BAR_ELEVATION));

        // The height is set once here at creation, from the carousel size, so every cell in this
        // adapter shares it.
        updateThumbnailViewHeight(listImageView);

        return view;
    }

    private void updateThumbnailViewHeight(ImageView imageView) {
        int height = getThumbnailHeight();
        ViewGroup.LayoutParams marginLayoutParams = imageView.getLayoutParams();
        // The height is only applied when the thumbnail sits directly in a ConstraintLayout.
        // Otherwise an error is logged and the layout params are left unchanged.
        if (marginLayoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams thumbnailImageLayoutParams = (ConstraintLayout.LayoutParams) marginLayoutParams;
            thumbnailImageLayoutParams.height = height;
            // Width wraps the image so covers of different aspect ratios keep their proportions at
            // a fixed height.
            thumbnailImageLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(thumbnailImageLayoutParams);
        } else {
            Timber.e("");
        }
    }

    private int getThumbnailHeight() {
        @DimenRes int dimenToUse;
        switch (params.getSize()) {
            case small:
                dimenToUse = R.dimen.start_page_component_carousel_cell_height_small;
                break;
            case medium:
                dimenToUse = R.dimen.start_page_component_carousel_cell_height_medium;
                break;
            case large:
                dimenToUse = R.dimen.start_page_component_carousel_cell_height_large;
                break;
            // Extra large, and any size not listed above, falls back to the extra-large height.
            default:
                dimenToUse = R.dimen.start_page_component_carousel_cell_height_extra_large;
                break;
        }
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        return (int) context.getResources().getDimension(dimenToUse);
    }

    private void onCellClicked(IssueViewHolder issueViewHolder, View v) {
        openIssue(issueViewHolder);
    }

    private void openIssue(final IssueViewHolder issueViewHolder) {
        // The progress bar appears before the identifier check, so a holder with no identifier
        // keeps showing it.
        issueViewHolder.showProgressBar();
        IssueIdentifier identifier = issueViewHolder.getIssueIdentifier();
        if (identifier == null) {
            return;
        }
        IssueViewData issueViewData = issueViewHolder.getViewData();

        // A cell with a context issue opens in that issue's context, so the download service gets
        // both identifiers plus the part id.
        IssueIdentifier contextIdentifier = issueViewData.getContextIssue() != null ?
                issueViewData.getContextIssue().getIdentifier() : null;
        IssueDownloadService.forIssue(contextIdentifier, identifier, issueViewData.getPartId())
                .with(new IssueDownloadService.BasicCallback() {
                    @Override
                    public void onDownloadStarted() { }

                    @Override
                    public void onDownloadProgress(long read, long length) { }

                    @Override
                    public void onIssueReady(IssueIdentifier issueIdentifier, Issue issue, int partId, int page,
                                             int flags) {
                        // The progress bar is hidden when the issue is ready or when the service
                        // asks for it to be hidden. The start, progress and access-denied
                        // callbacks leave it as is.
                        issueViewHolder.hideProgressBar();
                    }

                    @Override
                    public void onAccessDenied() { }

                    @Override
                    public void hideProgressBar() {
                        issueViewHolder.hideProgressBar();
                    }
                })
                .open();

        // The issue is marked read right after open is called, without waiting for the download
        // callbacks.
        IssueInfoCache.getWriter(identifier)
                .setRead(true)
                .commit();
    }

    private boolean isInsertIssue(int titleId, String issueId) {
        return findInsertIssue(titleId, issueId) != null;
    }

    private InsertItem findInsertIssue(int titleId, String issueId) {
        // Iterates over a copy so the loop does not read the live set directly. Matching uses only
        // title id and issue id, ignoring name and date.
        for (InsertItem item : new ArrayList<>(issueInserts)) {
            if (titleId == item.titleId && Objects.equals(issueId, item.issueId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Defines the sort order and identity that SortedList uses both for de-duplication and
     * for diffing in updateList.
     */
    public static class SortIssueCallback extends SortedListAdapterCallback<IssueViewData> {
        /**
         * Title id to carousel position, built in the adapter constructor.
         */
        final SparseIntArray titleIndices;

        public SortIssueCallback(RecyclerView.Adapter<?> adapter,
                                 SparseIntArray indices) {
            super(adapter);
            titleIndices = indices;
        }

        @Override
        public boolean areContentsTheSame(IssueViewData oldItem,
                                          @Nullable IssueViewData newItem) {
            if (oldItem == null || newItem == null) {
                // Null items are treated as equal, matching compare's 0 for nulls.
                return true;
            }
            return newItem.isContentTheSame(oldItem);
        }

        @Override
        public boolean areItemsTheSame(IssueViewData oldItem,
                                       @Nullable IssueViewData newItem) {
            if (oldItem == null || newItem == null) {
                return true;
            }
            // Identity depends on IssueViewData.equals, so SortedList treats two rows as the same
            // cell only when equals holds.
            return oldItem.equals(newItem);
        }

        /**
         * Issues are sorted by publication date, newest first. If the dates are the same they are sorted
         * by the index of the title. If those are the same too, cells without a context issue come first,
         * and parts are sorted by part id.
         *
         * @param o1 The first object in comparison.
         * @param o2 The second object in comparison.
         * @return A negative integer, zero, or a positive integer as the first argument is less than, equal
         * to, or greater than the second.
         */
        @Override
        public int compare(IssueViewData o1, IssueViewData o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }

            // Sort on publication date
            int compare = o2.getPublicationDate().compareTo(o1.getPublicationDate());
            if (compare != 0) {
                return compare;
            }

            // Publication date is the same, sort on title index
            int o1i = getIndex(o1);
            int o2i = getIndex(o2);
            if (o1i != o2i) {
                // Indices are small non-negative positions, so the subtraction cannot overflow.
                // For titles [7, 3], a title-7 cell (0) sorts before a title-3 cell (1).
                return o1i - o2i;
            }
            // Publication date and the titles are the same, sort on insert cell last.
            IssuePart o1Part = o1.getPart();
            IssuePart o2Part = o2.getPart();
            boolean o1Insert = o1.getContextIssue() == null;
            boolean o2Insert = o2.getContextIssue() == null;
            if (o1Insert != o2Insert) {
                // A cell without a context issue maps to 0 and one with a context issue maps to 1,
                // so cells without a context issue come first.
                return Integer.compare((!o1Insert) ? 1 : 0, (!o2Insert) ? 1 : 0);
            }
            int so1 = o1Part == null ? 0 : -o1Part.getPartId();
            int so2 = o2Part == null ? 0 : -o2Part.getPartId();
            // The two negations cancel, so parts sort by ascending part id. A cell with no part
            // counts as id 0, so part ids 1 and 2 come after it, in that order.
            return Integer.compare(-so1, -so2);
        }

        public int getIndex(IssueViewData issue) {
            // Prefer the index of the context issue's title over the issue's own title.
            IssueInfo menuIssue = issue.getContextIssue();
            // The context issue's title wins when it is configured, so an insert sorts with its
            // parent title. A title that is not configured falls back to 0, tying with the first
            // configured title.
            if (menuIssue != null && titleIndices.indexOfKey(menuIssue.getTitleId()) >= 0) {
                return titleIndices.get(menuIssue.getTitleId());
            }
            if (titleIndices.indexOfKey(issue.getTitleId()) >= 0) {
                return titleIndices.get(issue.getTitleId());
            }
            return 0;
        }
    }

    private void updateInsertsToShow(Collection<IssueInfo> issues) {
        // Update inserts to show.
        Set<InsertItem> newInserts = new HashSet<>();
        for (IssueInfo issue : issues) {
            int titleId = issue.getTitleId();
            if (params.showInsertsForTitle(titleId)) {
                List<InsertIssue> insertIssues = issue.getInsertIssues();
                if (insertIssues != null) {
                    for (InsertIssue insert : insertIssues) {
                        // Built from the insert's own title id, which findInsertIssue later
                        // matches against the bound cell's title id.
                        newInserts.add(new InsertItem(insert.getTitleId(), insert.getIssueUId(),
                                                     insert.getIssueName(), insert.getPublicationDate()));
                    }
                }
            }
        }

        issueInserts = newInserts;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        parentRecyclerview = recyclerView;
        // scrollToPosition is only called when a layout manager is present.
        if (parentRecyclerview.getLayoutManager() != null) {
            parentRecyclerview.scrollToPosition(0);
        }
        parentRecyclerview.requestLayout();
    }

    public void setContext(Context context) {
        // Must be set before any cell is created or updateList runs, since inflation, the
        // view-data factory and resource lookup all use it.
        this.context = context;
    }

    public void setIssueFilters(List<IssueFilter> issueFilters) {
        // Takes effect on the next updateList call, when createIssueViewData reads the list.
        this.issueFilters = issueFilters;
    }

    // An insert issue shown in the carousel.
    public static class InsertItem {
        private final int titleId;
        private final String issueId;
        private final LocalDate publicationDate;
        private final String issueName;

        public InsertItem(int titleId, String issueId, String issueName, LocalDate publicationDate) {
            this.titleId = titleId;
            this.issueId = issueId;
            this.publicationDate = publicationDate;
            this.issueName = issueName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            InsertItem that = (InsertItem) o;
            // Equality covers all four fields, while findInsertIssue matches on title and issue id
            // alone.
            return titleId == that.titleId &&
                    Objects.equals(issueId, that.issueId) &&
                    Objects.equals(publicationDate, that.publicationDate) &&
                    Objects.equals(issueName, that.issueName);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields as equals, so HashSet deduplication stays consistent.
            return Objects.hash(titleId, issueId, publicationDate, issueName);
        }
    }
}
