package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

/**
 * A class used to access the views in the start_page_component_article.xml layout file. Views
 * with an {@code android:id} will be exposed here as public fields.
 */
public final class StartPageComponentArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView articlesList;

  @NonNull
  public final ConstraintLayout articlesRoot;

  @NonNull
  public final TextView heading;

  /**
   * Inflates a new instance of {@link StartPageComponentArticleBinding} from the given
   * {@link LayoutInflater}. Attaches the inflated layout to the parent if attachToParent
   * is true.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent Optional view to be the parent of the inflated layout. May be null.
   * @param attachToParent Whether the inflated layout should be attached to the
   *     parent view. If false, parent is only used to create the correct
   *     subclass of LayoutParams for the root view in the XML.
   * @return A new instance of {@code StartPageComponentArticleBinding}.
   */
  @NonNull
  public static StartPageComponentArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() receives the ConstraintLayout root, not the parent.
    View root = inflater.inflate(R.layout.start_page_component_article, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates a new instance of {@link StartPageComponentArticleBinding} from the given
   * {@link LayoutInflater}. Does not attach to root.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of {@code StartPageComponentArticleBinding}.
   */
  @NonNull
  public static StartPageComponentArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private StartPageComponentArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView articlesList, @NonNull ConstraintLayout articlesRoot,
      @NonNull TextView heading) {
    this.rootView = rootView;
    this.articlesList = articlesList;
    this.articlesRoot = articlesRoot;
    this.heading = heading;
  }

  /**
   * Requires articles_list and heading below rootView; otherwise throws NullPointerException
   * naming the missing id.
   */
  @NonNull
  public static StartPageComponentArticleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.articles_list;
      RecyclerView articlesList = ViewBindings.findChildViewById(rootView, id);
      if (articlesList == null) {
        break missingId;
      }

      // articlesRoot is the root itself, so it equals getRoot(); the cast throws if the root is
      // not a ConstraintLayout.
      ConstraintLayout articlesRoot = (ConstraintLayout) rootView;

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      return new StartPageComponentArticleBinding((ConstraintLayout) rootView, articlesList,
          articlesRoot, heading);
    }
    // Only reached through a break, so id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
