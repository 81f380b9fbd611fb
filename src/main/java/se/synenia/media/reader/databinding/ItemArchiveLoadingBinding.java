/*
 * Binds the archive loading cell layout, a ConstraintLayout root, to a typed reference for its
 * progress bar. inflate inflates unattached and calls bind, which performs a single lookup and
 * either returns the holder or throws for the missing loading_view.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class ItemArchiveLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view under a second name; bind passes the same cast object for this field and for
   * rootView.
   */
  @NonNull
  public final ConstraintLayout archiveLoadingCellInnerHolderRoot;

  @NonNull
  public final ProgressBar loadingView;

  private ItemArchiveLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archiveLoadingCellInnerHolderRoot,
      @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.archiveLoadingCellInnerHolderRoot = archiveLoadingCellInnerHolderRoot;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, not parent.
    View root = inflater.inflate(R.layout.item_archive_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before the lookup means a root of another type fails with ClassCastException
      // rather than the missing-view exception.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new ItemArchiveLoadingBinding((ConstraintLayout) rootView, rootView_, loadingView);
    }
    // Only loading_view can be missing here, so id always holds that ID when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
