package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.ReplicaOverviewSpread;

/**
 * A class used to access the views in the replica_overview_spread.xml layout file. Views
 * with an {@code android:id} will be exposed here as public fields.
 */
public final class ReplicaOverviewSpreadBinding implements ViewBinding {
  @NonNull
  private final ReplicaOverviewSpread rootView;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final ReplicaOverviewSpread replicaOverviewSpreadLayout;

  @NonNull
  public final ImageView rightImageView;

  @NonNull
  public final TextView spreadLabelLeft;

  @NonNull
  public final TextView spreadLabelRight;

  /**
   * Inflates a new instance of {@link ReplicaOverviewSpreadBinding} from the given
   * {@link LayoutInflater}. Attaches the inflated layout to the parent if attachToParent
   * is true.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent Optional view to be the parent of the inflated layout. May be null.
   * @param attachToParent Whether the inflated layout should be attached to the
   *     parent view. If false, parent is only used to create the correct
   *     subclass of LayoutParams for the root view in the XML.
   * @return A new instance of {@code ReplicaOverviewSpreadBinding}.
   */
  @NonNull
  public static ReplicaOverviewSpreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() gets the ReplicaOverviewSpread root; parent still supplies the
    // LayoutParams type.
    View root = inflater.inflate(R.layout.replica_overview_spread, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates a new instance of {@link ReplicaOverviewSpreadBinding} from the given
   * {@link LayoutInflater}. Does not attach to root.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of {@code ReplicaOverviewSpreadBinding}.
   */
  @NonNull
  public static ReplicaOverviewSpreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ReplicaOverviewSpread getRoot() {
    return rootView;
  }

  private ReplicaOverviewSpreadBinding(@NonNull ReplicaOverviewSpread rootView,
      @NonNull ImageView leftImageView, @NonNull FrameLayout loadingView,
      @NonNull ReplicaOverviewSpread replicaOverviewSpreadLayout,
      @NonNull ImageView rightImageView, @NonNull TextView spreadLabelLeft,
      @NonNull TextView spreadLabelRight) {
    this.rootView = rootView;
    this.leftImageView = leftImageView;
    this.loadingView = loadingView;
    this.replicaOverviewSpreadLayout = replicaOverviewSpreadLayout;
    this.rightImageView = rightImageView;
    this.spreadLabelLeft = spreadLabelLeft;
    this.spreadLabelRight = spreadLabelRight;
  }

  /**
   * Resolves five child ids in field order and takes the root as replicaOverviewSpreadLayout;
   * throws naming the first id not found.
   */
  @NonNull
  public static ReplicaOverviewSpreadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.left_image_view;
      ImageView leftImageView = ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) {
        break missingId;
      }

      // loading_view is a FrameLayout in this layout, not a ProgressBar.
      id = R.id.loading_view;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root fills this field, so rootView and replicaOverviewSpreadLayout are the same
      // object; the cast throws if the root has another type.
      ReplicaOverviewSpread replicaOverviewSpreadLayout = (ReplicaOverviewSpread) rootView;

      id = R.id.right_image_view;
      ImageView rightImageView = ViewBindings.findChildViewById(rootView, id);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.spread_label_left;
      TextView spreadLabelLeft = ViewBindings.findChildViewById(rootView, id);
      if (spreadLabelLeft == null) {
        break missingId;
      }

      id = R.id.spread_label_right;
      TextView spreadLabelRight = ViewBindings.findChildViewById(rootView, id);
      if (spreadLabelRight == null) {
        break missingId;
      }

      // Construction happens only after every lookup has succeeded.
      return new ReplicaOverviewSpreadBinding((ReplicaOverviewSpread) rootView, leftImageView,
          loadingView, replicaOverviewSpreadLayout, rightImageView, spreadLabelLeft,
          spreadLabelRight);
    }
    // id holds the lookup that failed when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
