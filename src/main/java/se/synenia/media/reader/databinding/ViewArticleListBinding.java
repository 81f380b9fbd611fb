/*
 * Binds the view_article_list layout to typed fields for its header, close button, touch guard and
 * RecyclerView, with the layout's views inflated straight into a caller-supplied parent. Unlike
 * the other bindings, inflate requires a parent and binds to that parent, so the parent itself
 * becomes the root that getRoot returns. bind looks up all six children by ID and throws an
 * exception that names the first absent one.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.avg.AvgImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewArticleListBinding implements ViewBinding {
  /**
   * Typed as plain View: this is the parent passed to inflate, or the view handed to bind, stored
   * without a cast.
   */
  private final View rootView;

  public final AvgImageView articleListCloseButton;

  public final ConstraintLayout articleListContainer;

  public final TextView articleListHeader;

  public final FrameLayout articleListHeading;

  public final View articleListTouchGuard;

  public final RecyclerView list;

  private ViewArticleListBinding(View rootView, AvgImageView articleListCloseButton,
      ConstraintLayout articleListContainer, TextView articleListHeader,
      FrameLayout articleListHeading, View articleListTouchGuard, RecyclerView list) {
    this.rootView = rootView;
    this.articleListCloseButton = articleListCloseButton;
    this.articleListContainer = articleListContainer;
    this.articleListHeader = articleListHeader;
    this.articleListHeading = articleListHeading;
    this.articleListTouchGuard = articleListTouchGuard;
    this.list = list;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument form and no attach flag, because the layout is always attached to
   * parent; a null parent is rejected up front with a NullPointerException whose message is
   * "parent".
   */
  public static ViewArticleListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent when parent is non-null, so
    // bind is called on parent rather than on a separately inflated root.
    inflater.inflate(R.layout.view_article_list, parent);
    return bind(parent);
  }

  /**
   * Also callable on any view that already holds these children; that view is kept as the root as
   * is, with no check on its type.
   */
  public static ViewArticleListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.article_list_close_button;
      AvgImageView articleListCloseButton = (AvgImageView) ViewBindings.findChildViewById(rootView, id);
      if (articleListCloseButton == null) {
        break missingId;
      }

      id = R.id.article_list_container;
      ConstraintLayout articleListContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (articleListContainer == null) {
        break missingId;
      }

      id = R.id.article_list_header;
      TextView articleListHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (articleListHeader == null) {
        break missingId;
      }

      id = R.id.articleListHeading;
      FrameLayout articleListHeading = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (articleListHeading == null) {
        break missingId;
      }

      id = R.id.article_list_touch_guard;
      View articleListTouchGuard = ViewBindings.findChildViewById(rootView, id);
      if (articleListTouchGuard == null) {
        break missingId;
      }

      // Last lookup: if it fails, the five earlier IDs were all found.
      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ViewArticleListBinding(rootView, articleListCloseButton, articleListContainer,
          articleListHeader, articleListHeading, articleListTouchGuard, list);
    }
    // The reported ID is the first missing one in lookup order; with article_list_header absent
    // but the close button and container present, the message ends with the header's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
