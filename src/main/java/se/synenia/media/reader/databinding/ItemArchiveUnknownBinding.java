/*
 * Wraps the archive unknown cell layout, whose only bound view is its ConstraintLayout root. bind
 * does no child lookups, so it cannot fail for a missing ID; it fails only on a null root or a
 * root of another type.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

public final class ItemArchiveUnknownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; both come from the one cast in bind.
   */
  @NonNull
  public final ConstraintLayout archiveUnknownCellInnerHolderRoot;

  private ItemArchiveUnknownBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout archiveUnknownCellInnerHolderRoot) {
    this.rootView = rootView;
    this.archiveUnknownCellInnerHolderRoot = archiveUnknownCellInnerHolderRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveUnknownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveUnknownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_archive_unknown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveUnknownBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would dereference rootView before the cast, and casting
    // null succeeds in Java, so this check is what rejects a null root with an exception naming
    // it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ConstraintLayout archiveUnknownCellInnerHolderRoot = (ConstraintLayout) rootView;

    return new ItemArchiveUnknownBinding((ConstraintLayout) rootView,
        archiveUnknownCellInnerHolderRoot);
  }
}
