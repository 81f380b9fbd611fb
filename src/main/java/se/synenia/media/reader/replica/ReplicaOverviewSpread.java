/*
 * Displays one spread of a replica issue in the overview as a left and a right page thumbnail, a
 * page-number label and a loading indicator. onFinishInflate looks up the child views and installs
 * the shadow backgrounds, and must run before set, setSelected or setPageClickListener, which use
 * those views. set binds page numbers, media and selection, picks the label and padding from which
 * pages exist, and starts thumbnail loads; recycle undoes the EventBus registration made by set
 * and releases bitmaps held by the image drawables. Click callbacks read the stored issue, spread
 * and page numbers at click time.
 */
package se.synenia.media.reader.replica;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.drawable.BoxShadowDrawable;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.PageClickListener;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ViewUtils;

public class ReplicaOverviewSpread extends ConstraintLayout {

    private ImageView leftImageView = null;
    private ImageView rightImageView = null;
    private TextView spreadLabelLeft = null;
    private TextView spreadLabelRight = null;
    private View loadingView = null;

    /**
     * Null until set is called and again after recycle; page clicks pass whatever value it holds
     * at that moment.
     */
    @Nullable
    private IssueIdentifier issueIdentifier = null;
    /**
     * These stay -1 until set assigns them; in set a negative left page number selects the advert
     * label.
     */
    private int spreadId = -1;
    private int leftPageNumber = -1;
    private int rightPageNumber = -1;

    /**
     * Read live by the shadow drawables, so a selection change needs only an invalidate, not new
     * backgrounds.
     */
    private boolean selected = false;

    public ReplicaOverviewSpread(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReplicaOverviewSpread(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplicaOverviewSpread(Context context) {
        super(context);
    }

    private void loadLeftMedia(@Nullable Media media) {
        ThumbnailImageLoader.loadThumbnail(issueIdentifier, media, leftImageView);
    }

    private void loadRightMedia(@Nullable Media media) {
        ThumbnailImageLoader.loadThumbnail(issueIdentifier, media, rightImageView);
    }

    /**
     * Both adapters query selection and visibility every time they are asked, so these backgrounds
     * are built once and stay correct as set changes visibility. The inner edge, index 2 on the
     * left page and index 0 on the right, loses its shadow and selection while the other page is
     * visible, so two visible pages read as one joined box; a page shown alone gets all four
     * edges.
     */
    private void updateShadows() {
        this.leftImageView.setBackground(new BoxShadowDrawable(
            -526344, 1073741824, -11890462,
            new BoxShadowDrawable.StandardAdapter(0, ViewUtils.dpToPx(4), ViewUtils.dpToPx(4)) {
                @Override
                public boolean[] queryEnabledSelectionEdges() {
                    boolean  selected = ReplicaOverviewSpread.this.selected;
                    this.selectionEdges[0] = selected;
                    this.selectionEdges[1] = selected;
                    // Example: selected with the right page INVISIBLE turns on all four selection
                    // edges here; with both pages visible, index 2 stays off.
                    this.selectionEdges[2] = selected && ReplicaOverviewSpread.this.rightImageView.getVisibility() != View.VISIBLE;
                    this.selectionEdges[3] = selected;
                    return this.selectionEdges;
                }

                @NonNull
                @Override
                public boolean[] queryEnabledShadowEdges() {
                    this.shadowEdges[0] = true;
                    this.shadowEdges[1] = true;
                    this.shadowEdges[2] = ReplicaOverviewSpread.this.rightImageView.getVisibility() != View.VISIBLE;
                    this.shadowEdges[3] = true;
                    return this.shadowEdges;
                }
            }));

        this.rightImageView.setBackground(new BoxShadowDrawable(
            -526344, 1073741824, -11890462,
            new BoxShadowDrawable.StandardAdapter(0, ViewUtils.dpToPx(4), ViewUtils.dpToPx(4)) {
                @Override
                public boolean[] queryEnabledSelectionEdges() {
                    boolean selected = ReplicaOverviewSpread.this.selected;
                    this.selectionEdges[0] = selected && ReplicaOverviewSpread.this.leftImageView.getVisibility() != View.VISIBLE;
                    this.selectionEdges[1] = selected;
                    this.selectionEdges[2] = selected;
                    this.selectionEdges[3] = selected;
                    return this.selectionEdges;
                }

                @NonNull
                @Override
                public boolean[] queryEnabledShadowEdges() {
                    this.shadowEdges[0] = ReplicaOverviewSpread.this.leftImageView.getVisibility() != View.VISIBLE;
                    this.shadowEdges[1] = true;
                    this.shadowEdges[2] = true;
                    this.shadowEdges[3] = true;
                    return this.shadowEdges;
                }
            }));
    }

    /**
     * The child lookups happen here because the views exist only after inflation, and
     * updateShadows must follow them since both adapters read both image views.
     */
    @Override public void onFinishInflate() {
        super.onFinishInflate();

        leftImageView = findViewById(R.id.left_image_view);
        rightImageView = findViewById(R.id.right_image_view);
        spreadLabelLeft = findViewById(R.id.spread_label_left);
        spreadLabelRight = findViewById(R.id.spread_label_right);
        loadingView = findViewById(R.id.loading_view);

        Typeface typeface = Font.LATO.getTypeface(getContext(), FontWeight.REGULAR);
        spreadLabelLeft.setTypeface(typeface);
        spreadLabelRight.setTypeface(typeface);
        updateShadows();
        requestLayout();
    }

    public void recycle() {
        // Guarded because set registers only when not already registered, so recycle can meet a
        // view that was never bound.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A page click between recycle and the next set reports a null issue.
        issueIdentifier = null;
        //Release the bitmaps held by the drawables, if there are any.
        if (leftImageView != null) {
            Drawable drawable = leftImageView.getDrawable();
            if (drawable instanceof CustomBitmapDrawable) {
                CustomBitmapDrawable customBitmapDrawable = (CustomBitmapDrawable) drawable;
                customBitmapDrawable.releaseBitmap();
            }
        }
        if (rightImageView != null) {
            Drawable drawable = rightImageView.getDrawable();
            if (drawable instanceof CustomBitmapDrawable) {
                CustomBitmapDrawable customBitmapDrawable = (CustomBitmapDrawable) drawable;
                customBitmapDrawable.releaseBitmap();
            }
        }
    }

    public void set(
        final int spreadId, final int leftPageNumber, final int rightPageNumber, @Nullable final Media leftMedia,
        @Nullable final Media rightMedia, final IssueIdentifier issueIdentifier, final boolean isSelected) {
        // Registration happens on each bind and is undone in recycle.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String pageNumberFormat = getContext().getString(se.synenia.media.reader.base.R.string.pagenum_format);
        String pageLabel;
        // A negative left page number marks an advert spread; pageLabel then holds the advert
        // text, which the right label also receives below.
        if (leftPageNumber < 0) {
            pageLabel = getContext().getString(se.synenia.media.reader.base.R.string.replica_page_advert_label);
            spreadLabelLeft.setText(pageLabel);
        } else if (leftPageNumber != rightPageNumber) {
            spreadLabelLeft.setText(String.format(pageNumberFormat, leftPageNumber + "-" + leftPageNumber));
            pageLabel = String.format(pageNumberFormat, leftPageNumber + "-" + rightPageNumber);
        } else {
            pageLabel = String.format(pageNumberFormat, Integer.toString(leftPageNumber));
            spreadLabelLeft.setText(pageLabel);
        }
        spreadLabelRight.setText(pageLabel);

        setSelected(isSelected);
        this.issueIdentifier = issueIdentifier;

        this.spreadId = spreadId;
        this.leftPageNumber = leftPageNumber;
        this.rightPageNumber = rightPageNumber;

        boolean hasLeft;
        if (leftMedia == null) {
            // INVISIBLE keeps the missing page's space so the spread keeps its shape, and the
            // shadow adapters treat any state other than VISIBLE as absent.
            leftImageView.setVisibility(View.INVISIBLE);
            hasLeft = false;
        } else {
            leftImageView.setVisibility(View.VISIBLE);
            hasLeft = true;
        }
        boolean hasRight;
        if (rightMedia == null) {
            rightImageView.setVisibility(View.INVISIBLE);
            hasRight = false;
        } else {
            rightImageView.setVisibility(View.VISIBLE);
            hasRight = true;
        }
        // Only a left page alone uses the left label; every other case, including a right page
        // alone or no pages, shows the right label.
        if (hasLeft && !hasRight) {
            // It's a single page
            spreadLabelLeft.setVisibility(View.VISIBLE);
            spreadLabelRight.setVisibility(View.GONE);
        } else {
            spreadLabelLeft.setVisibility(View.GONE);
            spreadLabelRight.setVisibility(View.VISIBLE);
        }

        int padding = ViewUtils.dpToPx(4);
        // Left presence is bit 2 and right presence bit 1, so left only gives 2, right only 1,
        // both 3 and neither 0.
        switch ((hasLeft ? 2 : 0) | (hasRight ? 1 : 0)) {
            case 0: // Empty!
                leftImageView.setPadding(0, 0, 0, 0);
                rightImageView.setPadding(0, 0, 0, 0);
                break;
            case 1: // Right
                leftImageView.setPadding(0, 0, 0, 0);
                rightImageView.setPadding(padding, padding, padding, padding);
                break;
            case 2: // Left
                leftImageView.setPadding(padding, padding, padding, padding);
                rightImageView.setPadding(0, 0, 0, 0);
                break;
            case 3: // Both!
                // With both pages the inner sides get no padding, so the two thumbnails meet.
                leftImageView.setPadding(padding, padding, 0, padding);
                rightImageView.setPadding(0, padding, padding, padding);
                break;
        }
        // {2, left visible} {1, right visible}

        loadLeftMedia(leftMedia);
        // Loading runs after issueIdentifier is stored because both load methods pass that field
        // to the loader; null media shows the placeholder.
        loadRightMedia(rightMedia);
    }

    public void setIsLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing null removes both handlers.
     */
    public void setPageClickListener(@Nullable PageClickListener listener) {
        if (listener != null) {
            leftImageView.setOnClickListener(v -> notifyLeftPageClick(listener, v));

            rightImageView.setOnClickListener(v -> notifyRightPageClick(listener, v));
        } else {
            leftImageView.setOnClickListener(null);
            rightImageView.setOnClickListener(null);
        }
    }

    private void notifyLeftPageClick(PageClickListener listener, View v) {
        // Fields are read at click time, so a listener set once keeps reporting the spread most
        // recently bound by set.
        listener.onPageClick(issueIdentifier, spreadId, leftPageNumber);
    }

    private void notifyRightPageClick(PageClickListener listener, View v) {
        listener.onPageClick(issueIdentifier, spreadId, rightPageNumber);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        // Needs the labels from inflation; the shadow drawables read the selected field, so
        // invalidate redraws their selection edges on or off.
        spreadLabelLeft.setBackgroundColor(selected ? -11890462 : -11973035);
        spreadLabelRight.setBackgroundColor(selected ? -11890462 : -11973035);
        invalidate();
    }

    @Override
    public String toString() {
        // Before inflation the label is null, so only a plain name is returned.
        if (spreadLabelLeft == null) {
            return "Spread";
        }
        return "Spread " + spreadLabelLeft.getText();
    }
}
