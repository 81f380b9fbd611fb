/*
 * Binds the archive issue cell layout, a MaterialCardView root, to typed fields for eight child
 * views, including a download button and two progress bars. inflate inflates the layout without
 * attaching, attaches by hand when asked and then calls bind. bind resolves the children in
 * alphabetical ID order and either returns a fully set, immutable holder or throws for the first
 * absent ID.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class ItemArchiveIssueBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout archiveCellLoadingHolder;

  @NonNull
  public final ConstraintLayout archiveIssueCellInnerHolder;

  @NonNull
  public final ImageView downloadButton;

  /**
   * Both progress-bar fields have the same type but distinct IDs, so bind fills each from its own
   * lookup and they never refer to the same view.
   */
  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ProgressBar downloadSpinner;

  @NonNull
  public final ImageView issueItemImage;

  @NonNull
  public final TextView issueItemTitleText;

  @NonNull
  public final TextView issueName;

  private ItemArchiveIssueBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout archiveCellLoadingHolder,
      @NonNull ConstraintLayout archiveIssueCellInnerHolder, @NonNull ImageView downloadButton,
      @NonNull ProgressBar downloadProgressBar, @NonNull ProgressBar downloadSpinner,
      @NonNull ImageView issueItemImage, @NonNull TextView issueItemTitleText,
      @NonNull TextView issueName) {
    this.rootView = rootView;
    this.archiveCellLoadingHolder = archiveCellLoadingHolder;
    this.archiveIssueCellInnerHolder = archiveIssueCellInnerHolder;
    this.downloadButton = downloadButton;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadSpinner = downloadSpinner;
    this.issueItemImage = issueItemImage;
    this.issueItemTitleText = issueItemTitleText;
    this.issueName = issueName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching, so the returned root is detached
    // and carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_archive_issue, parent, false);
    // When attaching, parent must be non-null; bind then runs on the same root either way, so the
    // lookups see the same tree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveIssueBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before looking it up, so a break out of this block leaves id on the
    // view that was missing. Example: if download_button is present but download_progress_bar is
    // not, the exception names download_progress_bar and download_spinner is never searched.
    missingId: {
      id = R.id.archive_cell_loading_holder;
      // The lookup searches below rootView and returns null if it is not a ViewGroup, so the card
      // root never matches an ID here.
      FrameLayout archiveCellLoadingHolder = ViewBindings.findChildViewById(rootView, id);
      if (archiveCellLoadingHolder == null) {
        break missingId;
      }

      id = R.id.archive_issue_cell_inner_holder;
      ConstraintLayout archiveIssueCellInnerHolder = ViewBindings.findChildViewById(rootView, id);
      if (archiveIssueCellInnerHolder == null) {
        break missingId;
      }

      id = R.id.download_button;
      ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.download_spinner;
      ProgressBar downloadSpinner = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpinner == null) {
        break missingId;
      }

      id = R.id.issue_item_image;
      ImageView issueItemImage = ViewBindings.findChildViewById(rootView, id);
      if (issueItemImage == null) {
        break missingId;
      }

      id = R.id.issue_item_title_text;
      TextView issueItemTitleText = ViewBindings.findChildViewById(rootView, id);
      if (issueItemTitleText == null) {
        break missingId;
      }

      id = R.id.issue_name;
      TextView issueName = ViewBindings.findChildViewById(rootView, id);
      if (issueName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a MaterialCardView.
      return new ItemArchiveIssueBinding((MaterialCardView) rootView, archiveCellLoadingHolder,
          archiveIssueCellInnerHolder, downloadButton, downloadProgressBar, downloadSpinner,
          issueItemImage, issueItemTitleText, issueName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
