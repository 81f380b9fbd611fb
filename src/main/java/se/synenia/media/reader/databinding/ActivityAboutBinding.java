/*
 * Wraps the about-screen layout, a CoordinatorLayout root holding a Toolbar, in an object with
 * typed fields. Both inflate overloads end in bind. bind resolves the toolbar by id once and
 * throws if it is absent, so later code reads fields instead of repeating lookups.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView, exposed publicly under its layout id.
   */
  @NonNull
  public final CoordinatorLayout aboutActivityView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAboutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout aboutActivityView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.aboutActivityView = aboutActivityView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater uses parent only to build layout params.
    // Attachment, when asked for, happens separately through addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    CoordinatorLayout aboutActivityView = (CoordinatorLayout) rootView;

    int id;
    // Each lookup sets id before searching, so after a break id names the view that was missing,
    // and the message below reports it.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAboutBinding((CoordinatorLayout) rootView, aboutActivityView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
