/*
 * Binds the archive replica cell layout, a MaterialCardView root, to typed fields for seven of its
 * child views. Views reach bind either from inflate, which inflates unattached and attaches by
 * hand when asked, or from a caller holding an inflated tree. bind resolves the children in ID
 * order and returns a holder only when all were found; otherwise it throws naming the first absent
 * ID.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class ItemArchiveReplicaBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout archiveCellLoadingHolder;

  /**
   * A child found by ID, distinct from the card root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout archiveItemReplicaCellInnerHolder;

  @NonNull
  public final TextView issueItemDate;

  @NonNull
  public final TextView issueItemExcerpt;

  @NonNull
  public final ImageView issueItemImage;

  @NonNull
  public final TextView issueItemPageFooter;

  @NonNull
  public final TextView issueItemTitleText;

  private ItemArchiveReplicaBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout archiveCellLoadingHolder,
      @NonNull ConstraintLayout archiveItemReplicaCellInnerHolder,
      @NonNull TextView issueItemDate, @NonNull TextView issueItemExcerpt,
      @NonNull ImageView issueItemImage, @NonNull TextView issueItemPageFooter,
      @NonNull TextView issueItemTitleText) {
    this.rootView = rootView;
    this.archiveCellLoadingHolder = archiveCellLoadingHolder;
    this.archiveItemReplicaCellInnerHolder = archiveItemReplicaCellInnerHolder;
    this.issueItemDate = issueItemDate;
    this.issueItemExcerpt = issueItemExcerpt;
    this.issueItemImage = issueItemImage;
    this.issueItemPageFooter = issueItemPageFooter;
    this.issueItemTitleText = issueItemTitleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveReplicaBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attaching, so the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveReplicaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, which bind needs
    // for its cast.
    View root = inflater.inflate(R.layout.item_archive_replica, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveReplicaBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id, so the break leaves id pointing at the view that was
    // not found and skips the remaining lookups.
    missingId: {
      id = R.id.archive_cell_loading_holder;
      // findChildViewById searches the root's child subtrees, not the root itself, and returns
      // null for a root that is not a ViewGroup.
      FrameLayout archiveCellLoadingHolder = ViewBindings.findChildViewById(rootView, id);
      if (archiveCellLoadingHolder == null) {
        break missingId;
      }

      id = R.id.archive_item_replica_cell_inner_holder;
      ConstraintLayout archiveItemReplicaCellInnerHolder = ViewBindings.findChildViewById(rootView, id);
      if (archiveItemReplicaCellInnerHolder == null) {
        break missingId;
      }

      id = R.id.issue_item_date;
      TextView issueItemDate = ViewBindings.findChildViewById(rootView, id);
      if (issueItemDate == null) {
        break missingId;
      }

      id = R.id.issue_item_excerpt;
      TextView issueItemExcerpt = ViewBindings.findChildViewById(rootView, id);
      if (issueItemExcerpt == null) {
        break missingId;
      }

      id = R.id.issue_item_image;
      ImageView issueItemImage = ViewBindings.findChildViewById(rootView, id);
      if (issueItemImage == null) {
        break missingId;
      }

      id = R.id.issue_item_page_footer;
      TextView issueItemPageFooter = ViewBindings.findChildViewById(rootView, id);
      if (issueItemPageFooter == null) {
        break missingId;
      }

      id = R.id.issue_item_title_text;
      TextView issueItemTitleText = ViewBindings.findChildViewById(rootView, id);
      if (issueItemTitleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a MaterialCardView.
      return new ItemArchiveReplicaBinding((MaterialCardView) rootView, archiveCellLoadingHolder,
          archiveItemReplicaCellInnerHolder, issueItemDate, issueItemExcerpt, issueItemImage,
          issueItemPageFooter, issueItemTitleText);
    }
    // Example: with issue_item_image absent, id holds R.id.issue_item_image here and
    // getResourceName renders it as package:id/issue_item_image for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
