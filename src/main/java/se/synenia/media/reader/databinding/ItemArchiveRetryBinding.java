/*
 * Binds the archive retry cell layout, a ConstraintLayout root, to typed references for a retry
 * button and its description text. inflate inflates unattached and calls bind. bind casts the
 * root, then looks up the button and the description in that order, and returns a holder only when
 * both exist.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class ItemArchiveRetryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; the root is cast once in bind and passed for both fields.
   */
  @NonNull
  public final ConstraintLayout archiveRetryCellInnerHolder;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView retryDescription;

  private ItemArchiveRetryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archiveRetryCellInnerHolder, @NonNull Button retryButton,
      @NonNull TextView retryDescription) {
    this.rootView = rootView;
    this.archiveRetryCellInnerHolder = archiveRetryCellInnerHolder;
    this.retryButton = retryButton;
    this.retryDescription = retryDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout root itself, so the addView below and bind both work
    // on it.
    View root = inflater.inflate(R.layout.item_archive_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveRetryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root of the wrong type fails with ClassCastException before any
      // lookup.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retry_description;
      TextView retryDescription = ViewBindings.findChildViewById(rootView, id);
      if (retryDescription == null) {
        break missingId;
      }

      return new ItemArchiveRetryBinding((ConstraintLayout) rootView, rootView_, retryButton,
          retryDescription);
    }
    // If both children are absent, only retry_button is reported, because the block breaks at the
    // first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
