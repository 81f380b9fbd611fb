/*
 * Binds the archive header cell layout, whose root is a ConstraintLayout, to a typed reference for
 * its header text. bind needs only one child lookup, and the root itself is exposed both through
 * getRoot and as archiveHeaderCellInnerHolderArticle.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class ItemArchiveHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, not a separate child; bind passes the one cast root for both.
   */
  @NonNull
  public final ConstraintLayout archiveHeaderCellInnerHolderArticle;

  @NonNull
  public final TextView headerText;

  private ItemArchiveHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archiveHeaderCellInnerHolderArticle,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.archiveHeaderCellInnerHolderArticle = archiveHeaderCellInnerHolderArticle;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_archive_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens inside the labeled block before any lookup, so a root of another type
      // fails with ClassCastException rather than the missing-view exception.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      return new ItemArchiveHeaderBinding((ConstraintLayout) rootView, rootView_, headerText);
    }
    // Reached only when the headerText lookup returned null, so the message always names
    // header_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
