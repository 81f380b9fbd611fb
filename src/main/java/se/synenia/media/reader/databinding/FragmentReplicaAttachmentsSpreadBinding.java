/*
 * Binds the fragment_replica_attachments_spread layout: a LinearLayout root containing an inner
 * LinearLayout and two sub-views for the left and right side. bind finds each side's view by id
 * and wraps it with ReplicaAttachmentsViewBinding.bind, so callers reach the views inside each
 * side through leftAttachmentsPageView and rightAttachmentsPageView. Lookups run in the order left
 * side, inner layout, right side. The first absent id stops the process and is named in the thrown
 * exception.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class FragmentReplicaAttachmentsSpreadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding made over the view found at left_attachments_page_view, not that view
   * itself.
   */
  @NonNull
  public final ReplicaAttachmentsViewBinding leftAttachmentsPageView;

  @NonNull
  public final LinearLayout replicaAttachmentsSpreadLayout;

  /**
   * The root view cast to LinearLayout, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout replicaAttachmentsSpreadRootLayout;

  @NonNull
  public final ReplicaAttachmentsViewBinding rightAttachmentsPageView;

  @NonNull
  public static FragmentReplicaAttachmentsSpreadBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReplicaAttachmentsSpreadBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root, not the parent, is what bind receives. When a
    // parent is given, it still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_replica_attachments_spread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private FragmentReplicaAttachmentsSpreadBinding(@NonNull LinearLayout rootView,
      @NonNull ReplicaAttachmentsViewBinding leftAttachmentsPageView,
      @NonNull LinearLayout replicaAttachmentsSpreadLayout,
      @NonNull LinearLayout replicaAttachmentsSpreadRootLayout,
      @NonNull ReplicaAttachmentsViewBinding rightAttachmentsPageView) {
    this.rootView = rootView;
    this.leftAttachmentsPageView = leftAttachmentsPageView;
    this.replicaAttachmentsSpreadLayout = replicaAttachmentsSpreadLayout;
    this.replicaAttachmentsSpreadRootLayout = replicaAttachmentsSpreadRootLayout;
    this.rightAttachmentsPageView = rightAttachmentsPageView;
  }

  @NonNull
  public static FragmentReplicaAttachmentsSpreadBinding bind(@NonNull View rootView) {
    // Unlike the slideshow bindings, the root is not cast up front. The cast to LinearLayout
    // happens only after the left side and the inner layout are found, so a missing id among those
    // two is reported before a wrong root type could be.
    int id;
    missingId: {
      id = R.id.left_attachments_page_view;
      View leftAttachmentsPageView = ViewBindings.findChildViewById(rootView, id);
      if (leftAttachmentsPageView == null) {
        break missingId;
      }
      // The nested bind runs as soon as the left view is found, before the remaining lookups here.
      // Any failure it raises therefore surfaces first.
      ReplicaAttachmentsViewBinding binding_leftAttachmentsPageView = ReplicaAttachmentsViewBinding.bind(leftAttachmentsPageView);

      id = R.id.replica_attachments_spread_layout;
      LinearLayout replicaAttachmentsSpreadLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (replicaAttachmentsSpreadLayout == null) {
        break missingId;
      }

      LinearLayout replicaAttachmentsSpreadRootLayout = (LinearLayout) rootView;

      id = R.id.right_attachments_page_view;
      View rightAttachmentsPageView = ViewBindings.findChildViewById(rootView, id);
      if (rightAttachmentsPageView == null) {
        break missingId;
      }
      // Done after the left side's nested binding, so a problem inside the left side is reported
      // before any problem on the right.
      ReplicaAttachmentsViewBinding binding_rightAttachmentsPageView = ReplicaAttachmentsViewBinding.bind(rightAttachmentsPageView);

      return new FragmentReplicaAttachmentsSpreadBinding((LinearLayout) rootView,
          binding_leftAttachmentsPageView, replicaAttachmentsSpreadLayout,
          replicaAttachmentsSpreadRootLayout, binding_rightAttachmentsPageView);
    }
    // Reached only by a break. Example: if the left side and the inner layout are found but
    // right_attachments_page_view is not, id is R.id.right_attachments_page_view and its resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
