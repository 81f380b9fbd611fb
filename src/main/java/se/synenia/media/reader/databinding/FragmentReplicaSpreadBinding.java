/*
 * Binds the fragment_replica_spread layout, whose MagicLayout root holds a left and a right
 * ReplicaPageView, each with its own ProgressBar, plus an inner MagicLayout and a ZoomView.
 * inflate inflates the layout and feeds its root to bind. bind looks up the six child views in a
 * fixed order and reuses the root as replicaSpreadRootLayout. It then either returns a binding
 * holding all of them or throws an exception naming the first id it could not find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.widget.MagicLayout;
import se.synenia.media.reader.widget.ZoomView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class FragmentReplicaSpreadBinding implements ViewBinding {
  @NonNull
  private final MagicLayout rootView;

  @NonNull
  public final ProgressBar leftImageProgress;

  @NonNull
  public final ReplicaPageView leftImageView;

  @NonNull
  public final MagicLayout replicaSpreadLayout;

  /**
   * The root view cast to MagicLayout, so it is the same object as rootView.
   */
  @NonNull
  public final MagicLayout replicaSpreadRootLayout;

  @NonNull
  public final ProgressBar rightImageProgress;

  @NonNull
  public final ReplicaPageView rightImageView;

  @NonNull
  public final ZoomView zoomView;

  @NonNull
  public static FragmentReplicaSpreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReplicaSpreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so that the value passed to bind is the layout root. A given
    // parent still shapes the root's layout params, and the addView call below attaches it when
    // asked.
    View root = inflater.inflate(R.layout.fragment_replica_spread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public MagicLayout getRoot() {
    return rootView;
  }

  private FragmentReplicaSpreadBinding(@NonNull MagicLayout rootView,
      @NonNull ProgressBar leftImageProgress, @NonNull ReplicaPageView leftImageView,
      @NonNull MagicLayout replicaSpreadLayout, @NonNull MagicLayout replicaSpreadRootLayout,
      @NonNull ProgressBar rightImageProgress, @NonNull ReplicaPageView rightImageView,
      @NonNull ZoomView zoomView) {
    this.rootView = rootView;
    this.leftImageProgress = leftImageProgress;
    this.leftImageView = leftImageView;
    this.replicaSpreadLayout = replicaSpreadLayout;
    this.replicaSpreadRootLayout = replicaSpreadRootLayout;
    this.rightImageProgress = rightImageProgress;
    this.rightImageView = rightImageView;
    this.zoomView = zoomView;
  }

  @NonNull
  public static FragmentReplicaSpreadBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves id naming the view that was missing. The
    // root is not cast until the first three lookups have succeeded.
    int id;
    missingId: {
      id = R.id.left_image_progress;
      // Each cast assumes the found view has the declared type. A view of a different type throws
      // ClassCastException rather than producing the missing-view message.
      ProgressBar leftImageProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (leftImageProgress == null) {
        break missingId;
      }

      id = R.id.left_image_view;
      ReplicaPageView leftImageView = (ReplicaPageView) ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.replica_spread_layout;
      MagicLayout replicaSpreadLayout = (MagicLayout) ViewBindings.findChildViewById(rootView, id);
      if (replicaSpreadLayout == null) {
        break missingId;
      }

      // If the root is not a MagicLayout, this throws ClassCastException, but only once
      // left_image_progress, left_image_view and replica_spread_layout have all been found.
      MagicLayout replicaSpreadRootLayout = (MagicLayout) rootView;

      id = R.id.right_image_progress;
      ProgressBar rightImageProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (rightImageProgress == null) {
        break missingId;
      }

      id = R.id.right_image_view;
      ReplicaPageView rightImageView = (ReplicaPageView) ViewBindings.findChildViewById(rootView, id);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.zoom_view;
      ZoomView zoomView = (ZoomView) ViewBindings.findChildViewById(rootView, id);
      if (zoomView == null) {
        break missingId;
      }

      return new FragmentReplicaSpreadBinding((MagicLayout) rootView, leftImageProgress,
          leftImageView, replicaSpreadLayout, replicaSpreadRootLayout, rightImageProgress,
          rightImageView, zoomView);
    }
    // Only reachable via a break. Example: if all five earlier views are found and zoom_view is
    // not, id holds R.id.zoom_view, and the message ends with that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
