package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

/**
 * A class used to access the views in the reader_article_bottom_buttons.xml layout file. Views
 * with an {@code android:id} will be exposed here as public fields.
 */
public final class ReaderArticleBottomButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button replicaButton;

  @NonNull
  public final Button shareButton;

  /**
   * Inflates a new instance of {@link ReaderArticleBottomButtonsBinding} from the given
   * {@link LayoutInflater}. Attaches the inflated layout to the parent if attachToParent
   * is true.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent Optional view to be the parent of the inflated layout. May be null.
   * @param attachToParent Whether the inflated layout should be attached to the
   *     parent view. If false, parent is only used to create the correct
   *     subclass of LayoutParams for the root view in the XML.
   * @return A new instance of {@code ReaderArticleBottomButtonsBinding}.
   */
  @NonNull
  public static ReaderArticleBottomButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() receives the layout root rather than the parent it was added
    // to.
    View root = inflater.inflate(R.layout.reader_article_bottom_buttons, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates a new instance of {@link ReaderArticleBottomButtonsBinding} from the given
   * {@link LayoutInflater}. Does not attach to root.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of {@code ReaderArticleBottomButtonsBinding}.
   */
  @NonNull
  public static ReaderArticleBottomButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ReaderArticleBottomButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull Button replicaButton, @NonNull Button shareButton) {
    this.rootView = rootView;
    this.replicaButton = replicaButton;
    this.shareButton = shareButton;
  }

  /**
   * Requires both replica_button and share_button under rootView; if either is missing this throws
   * NullPointerException naming that id.
   */
  @NonNull
  public static ReaderArticleBottomButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.replica_button;
      Button replicaButton = ViewBindings.findChildViewById(rootView, id);
      if (replicaButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout at the top of the layout, otherwise ClassCastException.
      return new ReaderArticleBottomButtonsBinding((LinearLayout) rootView, replicaButton,
          shareButton);
    }
    // Only reached after a break, so id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
