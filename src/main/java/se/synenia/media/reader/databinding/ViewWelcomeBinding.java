/*
 * Binds the welcome layout's root and its three required children, two text views and a button,
 * into final fields. Both inflate overloads lead into bind. bind looks up each child by id and
 * either builds the binding or throws, naming the first view it could not find. A binding that
 * exists therefore never holds a null view.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class ViewWelcomeBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final TextView bodyTextView;

  @NonNull
  public final MaterialButton getStartedButton;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public static ViewWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so parent only supplies layout parameters and the view is
    // added by hand below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  private ViewWelcomeBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull TextView bodyTextView, @NonNull MaterialButton getStartedButton,
      @NonNull TextView headerTextView) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.getStartedButton = getStartedButton;
    this.headerTextView = headerTextView;
  }

  @NonNull
  public static ViewWelcomeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Getting through this labeled block means every lookup succeeded. Any null breaks past the
    // return to the throw below, with id still set to the lookup that failed. For example, a
    // missing button is reported as get_started_button even though the body text was found.
    missingId: {
      id = R.id.body_text_view;
      TextView bodyTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.get_started_button;
      MaterialButton getStartedButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (getStartedButton == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      // The layout root must be a PercentRelativeLayout; any other root type throws
      // ClassCastException here.
      return new ViewWelcomeBinding((PercentRelativeLayout) rootView, bodyTextView,
          getStartedButton, headerTextView);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
