/*
 * Binds the archive article cell layout, a MaterialCardView root, to typed fields for eight of its
 * child views. An instance comes from inflate, which inflates the layout unattached and hands the
 * result to bind, or from bind on a view inflated elsewhere. bind looks up the children by ID in a
 * fixed order and either returns a holder with every field set or throws naming the first ID it
 * could not find.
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

public final class ItemArchiveArticleBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Found by ID below the card, unlike rootView, which is the card itself.
   */
  @NonNull
  public final ConstraintLayout archiveArticleCellInnerHolder;

  @NonNull
  public final FrameLayout archiveCellLoadingHolder;

  @NonNull
  public final TextView issueItemDate;

  @NonNull
  public final TextView issueItemExcerpt;

  @NonNull
  public final TextView issueItemHeadline;

  @NonNull
  public final ImageView issueItemImage;

  @NonNull
  public final TextView issueItemPageFooter;

  @NonNull
  public final TextView issueItemTitleText;

  private ItemArchiveArticleBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout archiveArticleCellInnerHolder,
      @NonNull FrameLayout archiveCellLoadingHolder, @NonNull TextView issueItemDate,
      @NonNull TextView issueItemExcerpt, @NonNull TextView issueItemHeadline,
      @NonNull ImageView issueItemImage, @NonNull TextView issueItemPageFooter,
      @NonNull TextView issueItemTitleText) {
    this.rootView = rootView;
    this.archiveArticleCellInnerHolder = archiveArticleCellInnerHolder;
    this.archiveCellLoadingHolder = archiveCellLoadingHolder;
    this.issueItemDate = issueItemDate;
    this.issueItemExcerpt = issueItemExcerpt;
    this.issueItemHeadline = issueItemHeadline;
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
  public static ItemArchiveArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout params for the root, so whatever container
    // it is later added to must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the inflater return the card itself rather than parent, so bind
    // receives the root it casts; attaching is then done by hand.
    View root = inflater.inflate(R.layout.item_archive_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveArticleBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup returns null the break leaves id
    // naming exactly that view, and the later lookups are skipped.
    missingId: {
      id = R.id.archive_article_cell_inner_holder;
      // findChildViewById returns null when rootView is not a ViewGroup and otherwise searches the
      // subtrees of its children, so a view is only found below the card.
      ConstraintLayout archiveArticleCellInnerHolder = ViewBindings.findChildViewById(rootView, id);
      if (archiveArticleCellInnerHolder == null) {
        break missingId;
      }

      id = R.id.archive_cell_loading_holder;
      FrameLayout archiveCellLoadingHolder = ViewBindings.findChildViewById(rootView, id);
      if (archiveCellLoadingHolder == null) {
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

      id = R.id.issue_item_headline;
      TextView issueItemHeadline = ViewBindings.findChildViewById(rootView, id);
      if (issueItemHeadline == null) {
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
      return new ItemArchiveArticleBinding((MaterialCardView) rootView,
          archiveArticleCellInnerHolder, archiveCellLoadingHolder, issueItemDate, issueItemExcerpt,
          issueItemHeadline, issueItemImage, issueItemPageFooter, issueItemTitleText);
    }
    // getResourceName turns the int ID into text of the form package:id/entry; for example, if
    // only issue_item_excerpt is absent, the message ends with id/issue_item_excerpt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
