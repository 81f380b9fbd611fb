/*
 * Holds the views of the download_title_container layout: a LinearLayout root carrying an
 * AppCompatCheckBox. bind makes a single lookup, for checkbox, and throws naming it if absent.
 * Both inflate methods end in bind.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DownloadTitleContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkbox;

  /**
   * Same object as the root: bind casts rootView into this field, so it and getRoot() return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout downloadTitleContainer;

  private DownloadTitleContainerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox checkbox, @NonNull LinearLayout downloadTitleContainer) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.downloadTitleContainer = downloadTitleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadTitleContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadTitleContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. The manual addView below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.download_title_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadTitleContainerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.checkbox;
      // A view under this id that is not an AppCompatCheckBox fails with ClassCastException rather
      // than the missing-view error.
      AppCompatCheckBox checkbox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      LinearLayout downloadTitleContainer = (LinearLayout) rootView;

      return new DownloadTitleContainerBinding((LinearLayout) rootView, checkbox,
          downloadTitleContainer);
    }
    // checkbox is the only lookup, so id here is always R.id.checkbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
