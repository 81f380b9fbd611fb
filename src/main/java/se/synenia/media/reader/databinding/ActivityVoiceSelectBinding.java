/*
 * Binds the voice select layout: its ConstraintLayout root, also exposed as mainContainer, and one
 * FrameLayout child with the content ID. bind fails with a NullPointerException naming that ID
 * when the child is missing. inflate creates the tree detached and can add it to a parent first.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityVoiceSelectBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout content;

  public final ConstraintLayout mainContainer;

  private ActivityVoiceSelectBinding(ConstraintLayout rootView,
      FrameLayout content, ConstraintLayout mainContainer) {
    this.rootView = rootView;
    this.content = content;
    this.mainContainer = mainContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityVoiceSelectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityVoiceSelectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_voice_select, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVoiceSelectBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // No lookup needed because the root itself is the container; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      return new ActivityVoiceSelectBinding((ConstraintLayout) rootView, content, mainContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
