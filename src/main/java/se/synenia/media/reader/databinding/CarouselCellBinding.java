/*
 * Wraps a carousel cell layout. inflate builds the view tree from R.layout.carousel_cell and hands
 * it to bind, which resolves every required child by id and stores them in public final fields.
 * Callers then reach the cell's label, thumbnail, download controls and progress views without
 * repeated lookups. A binding is constructed only after all eight id lookups succeed, so every
 * field is non-null once an instance exists; otherwise bind throws a NullPointerException naming
 * the first id that was absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Holds no mutable state; each instance pairs one inflated root with its children, so separate
 * cells need separate bindings.
 */
public final class CarouselCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout carouselCellHolder;

  /**
   * Refers to the same view object as rootView, because bind assigns it from the root itself
   * rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout carouselCellHolderRoot;

  @NonNull
  public final View cornerDownloadBackground;

  @NonNull
  public final ImageView downloadIssueButton;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView issueCellHeaderLabel;

  @NonNull
  public final FrameLayout issueCellProgressBarHolder;

  @NonNull
  public final ImageView issueCellThumbnailImage;

  @NonNull
  public final ImageView issueRemoveDownload;

  private CarouselCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout carouselCellHolder, @NonNull ConstraintLayout carouselCellHolderRoot,
      @NonNull View cornerDownloadBackground, @NonNull ImageView downloadIssueButton,
      @NonNull ProgressBar downloadProgressBar, @NonNull TextView issueCellHeaderLabel,
      @NonNull FrameLayout issueCellProgressBarHolder, @NonNull ImageView issueCellThumbnailImage,
      @NonNull ImageView issueRemoveDownload) {
    this.rootView = rootView;
    this.carouselCellHolder = carouselCellHolder;
    this.carouselCellHolderRoot = carouselCellHolderRoot;
    this.cornerDownloadBackground = cornerDownloadBackground;
    this.downloadIssueButton = downloadIssueButton;
    this.downloadProgressBar = downloadProgressBar;
    this.issueCellHeaderLabel = issueCellHeaderLabel;
    this.issueCellProgressBarHolder = issueCellProgressBarHolder;
    this.issueCellThumbnailImage = issueCellThumbnailImage;
    this.issueRemoveDownload = issueRemoveDownload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters come from the layout file alone
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false so the parent can supply layout parameters for the
    // root while attachment stays under this method's control.
    View root = inflater.inflate(R.layout.carousel_cell, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a failed lookup throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static CarouselCellBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // The labeled block lets each failed lookup break out to the shared error path below, with id
    // still holding the id that failed; id is declared outside the block so it stays readable
    // there.
    missingId: {
      id = R.id.carousel_cell_holder;
      ConstraintLayout carouselCellHolder = ViewBindings.findChildViewById(rootView, id);
      if (carouselCellHolder == null) {
        break missingId;
      }

      // The cast runs before the remaining lookups, so a root that is not a ConstraintLayout fails
      // here with ClassCastException, ahead of any missing-id report for
      // corner_download_background and later ids.
      ConstraintLayout carouselCellHolderRoot = (ConstraintLayout) rootView;

      id = R.id.corner_download_background;
      View cornerDownloadBackground = ViewBindings.findChildViewById(rootView, id);
      if (cornerDownloadBackground == null) {
        break missingId;
      }

      id = R.id.download_issue_button;
      ImageView downloadIssueButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadIssueButton == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.issue_cell_header_label;
      TextView issueCellHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (issueCellHeaderLabel == null) {
        break missingId;
      }

      id = R.id.issue_cell_progress_bar_holder;
      FrameLayout issueCellProgressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (issueCellProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.issue_cell_thumbnail_image;
      ImageView issueCellThumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (issueCellThumbnailImage == null) {
        break missingId;
      }

      id = R.id.issue_remove_download;
      ImageView issueRemoveDownload = ViewBindings.findChildViewById(rootView, id);
      if (issueRemoveDownload == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view, which is what makes the @NonNull fields
      // hold.
      return new CarouselCellBinding((ConstraintLayout) rootView, carouselCellHolder,
          carouselCellHolderRoot, cornerDownloadBackground, downloadIssueButton, downloadProgressBar, issueCellHeaderLabel, issueCellProgressBarHolder, issueCellThumbnailImage, issueRemoveDownload);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, so a
    // missing thumbnail reports issue_cell_thumbnail_image by name rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
