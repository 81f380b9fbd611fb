/*
 * Binds the title page layout: a ConstraintLayout root that doubles as mainContainer, plus one
 * required FragmentContainerView found by ID. inflate builds the tree detached, optionally adds it
 * to a given parent, and calls bind, which throws a NullPointerException naming fragment_container
 * when that child is absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTitlePageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public final ConstraintLayout mainContainer;

  private ActivityTitlePageBinding(ConstraintLayout rootView,
      FragmentContainerView fragmentContainer,
      ConstraintLayout mainContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.mainContainer = mainContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityTitlePageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTitlePageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_title_page, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTitlePageBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root itself serves as mainContainer, so no lookup is done; a root of another type
      // throws ClassCastException here.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      return new ActivityTitlePageBinding((ConstraintLayout) rootView, fragmentContainer,
          mainContainer);
    }
    // Only one lookup can fail, so the message here always names fragment_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
