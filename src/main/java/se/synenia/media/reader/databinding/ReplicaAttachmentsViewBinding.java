package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.widget.AdaptiveImageView;

/**
 * A class used to access the views in the replica_attachments_view.xml layout file. Views
 * with an {@code android:id} will be exposed here as public fields.
 */
public final class ReplicaAttachmentsViewBinding implements ViewBinding {
  @NonNull
  private final ReplicaAttachmentsView rootView;

  /**
   * The four slots are separate fields; each one is required, so a layout with fewer slots cannot
   * bind.
   */
  @NonNull
  public final AdaptiveImageView slot1;

  @NonNull
  public final AdaptiveImageView slot2;

  @NonNull
  public final AdaptiveImageView slot3;

  @NonNull
  public final AdaptiveImageView slot4;

  /**
   * Inflates a new instance of {@link ReplicaAttachmentsViewBinding} from the given
   * {@link LayoutInflater}. Attaches the inflated layout to the parent if attachToParent
   * is true.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent Optional view to be the parent of the inflated layout. May be null.
   * @param attachToParent Whether the inflated layout should be attached to the
   *     parent view. If false, parent is only used to create the correct
   *     subclass of LayoutParams for the root view in the XML.
   * @return A new instance of {@code ReplicaAttachmentsViewBinding}.
   */
  @NonNull
  public static ReplicaAttachmentsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() receives the ReplicaAttachmentsView root, not the parent.
    View root = inflater.inflate(R.layout.replica_attachments_view, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates a new instance of {@link ReplicaAttachmentsViewBinding} from the given
   * {@link LayoutInflater}. Does not attach to root.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of {@code ReplicaAttachmentsViewBinding}.
   */
  @NonNull
  public static ReplicaAttachmentsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ReplicaAttachmentsView getRoot() {
    return rootView;
  }

  private ReplicaAttachmentsViewBinding(@NonNull ReplicaAttachmentsView rootView,
      @NonNull AdaptiveImageView slot1, @NonNull AdaptiveImageView slot2,
      @NonNull AdaptiveImageView slot3, @NonNull AdaptiveImageView slot4) {
    this.rootView = rootView;
    this.slot1 = slot1;
    this.slot2 = slot2;
    this.slot3 = slot3;
    this.slot4 = slot4;
  }

  /**
   * Needs slot1 through slot4 as AdaptiveImageView descendants; the first missing slot is named in
   * the thrown NullPointerException.
   */
  @NonNull
  public static ReplicaAttachmentsViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.slot1;
      AdaptiveImageView slot1 = ViewBindings.findChildViewById(rootView, id);
      if (slot1 == null) {
        break missingId;
      }

      id = R.id.slot2;
      AdaptiveImageView slot2 = ViewBindings.findChildViewById(rootView, id);
      if (slot2 == null) {
        break missingId;
      }

      id = R.id.slot3;
      AdaptiveImageView slot3 = ViewBindings.findChildViewById(rootView, id);
      if (slot3 == null) {
        break missingId;
      }

      id = R.id.slot4;
      AdaptiveImageView slot4 = ViewBindings.findChildViewById(rootView, id);
      if (slot4 == null) {
        break missingId;
      }

      // The root must be a ReplicaAttachmentsView or this cast throws ClassCastException.
      return new ReplicaAttachmentsViewBinding((ReplicaAttachmentsView) rootView, slot1, slot2,
          slot3, slot4);
    }
    // Only reached through a break, so id is the slot that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
