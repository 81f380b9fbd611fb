package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

/**
 * A class used to access the views in the start_page_component_articles.xml layout file. Views
 * with an {@code android:id} will be exposed here as public fields.
 */
public final class StartPageComponentArticlesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView articlesList;

  @NonNull
  public final ConstraintLayout articlesRoot;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView placeholder;

  /**
   * Inflates a new instance of {@link StartPageComponentArticlesBinding} from the given
   * {@link LayoutInflater}. Attaches the inflated layout to the parent if attachToParent
   * is true.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent Optional view to be the parent of the inflated layout. May be null.
   * @param attachToParent Whether the inflated layout should be attached to the
   *     parent view. If false, parent is only used to create the correct
   *     subclass of LayoutParams for the root view in the XML.
   * @return A new instance of {@code StartPageComponentArticlesBinding}.
   */
  @NonNull
  public static StartPageComponentArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() gets the layout root while parent supplies the LayoutParams.
    View root = inflater.inflate(R.layout.start_page_component_articles, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates a new instance of {@link StartPageComponentArticlesBinding} from the given
   * {@link LayoutInflater}. Does not attach to root.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of {@code StartPageComponentArticlesBinding}.
   */
  @NonNull
  public static StartPageComponentArticlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private StartPageComponentArticlesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView articlesList, @NonNull ConstraintLayout articlesRoot,
      @NonNull TextView description, @NonNull TextView header, @NonNull ImageView placeholder) {
    this.rootView = rootView;
    this.articlesList = articlesList;
    this.articlesRoot = articlesRoot;
    this.description = description;
    this.header = header;
    this.placeholder = placeholder;
  }

  /**
   * Looks up articles_list, description, header and placeholder in that order; the first one
   * missing is named in the thrown NullPointerException.
   */
  @NonNull
  public static StartPageComponentArticlesBinding bind(@NonNull View rootView) {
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

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // Built only once all four lookups have returned views.
      return new StartPageComponentArticlesBinding((ConstraintLayout) rootView, articlesList,
          articlesRoot, description, header, placeholder);
    }
    // id still holds the lookup that failed when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
