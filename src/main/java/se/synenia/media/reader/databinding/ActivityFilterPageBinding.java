/*
 * Binds the filter page layout, whose ConstraintLayout root contains one required FrameLayout
 * exposed as content. bind looks up that child by id and throws NullPointerException naming the id
 * if it is absent. Both inflate overloads end in bind.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityFilterPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * Refers to the root view itself, not a child.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  private ActivityFilterPageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout content,
      @NonNull ConstraintLayout mainContainer) {
    this.rootView = rootView;
    this.content = content;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. Attaching is done explicitly below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_filter_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root cast happens only after content is found, so a missing child is reported before a
      // wrong root type would raise ClassCastException.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      return new ActivityFilterPageBinding((ConstraintLayout) rootView, content, mainContainer);
    }
    // id still holds R.id.content here, the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
