/*
 * Binds the views of the reader_page_layout_content layout, which is inflated directly into a
 * caller-supplied parent that then serves as the binding's root. inflate attaches the layout's
 * views to that parent and hands it to bind. bind looks up eight required child views by id and
 * throws on the first one absent. The binding keeps final references to the views it finds, so
 * callers reach them as fields.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.ReaderViewPager;

/**
 * A class used to access the views in the reader_page_layout_content.xml layout file. Views
 * with an {@code android:id} will be exposed here as public fields.
 */
public final class ReaderPageLayoutContentBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate or the view passed to bind. It is typed as plain View
   * because bind never casts it, and getRoot returns it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout childArticleContainer;

  @NonNull
  public final RelativeLayout childArticleLayout;

  @NonNull
  public final HorizontalScrollView childArticleScrollView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final TextView partArticles;

  @NonNull
  public final ReaderViewPager slideshowPager;

  @NonNull
  public final ScrollView textScrollView;

  /**
   * Private, so instances come only from bind, which passes only views it has already checked for
   * null.
   */
  private ReaderPageLayoutContentBinding(@NonNull View rootView,
      @NonNull LinearLayout childArticleContainer, @NonNull RelativeLayout childArticleLayout,
      @NonNull HorizontalScrollView childArticleScrollView, @NonNull View divider,
      @NonNull LinearLayout fragmentContainer, @NonNull TextView partArticles,
      @NonNull ReaderViewPager slideshowPager, @NonNull ScrollView textScrollView) {
    this.rootView = rootView;
    this.childArticleContainer = childArticleContainer;
    this.childArticleLayout = childArticleLayout;
    this.childArticleScrollView = childArticleScrollView;
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
    this.partArticles = partArticles;
    this.slideshowPager = slideshowPager;
    this.textScrollView = textScrollView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up each id in a fixed order with ViewBindings.findChildViewById. That order decides
   * which id is reported: if divider and part_articles are both absent, the exception names
   * divider.
   */
  @NonNull
  public static ReaderPageLayoutContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the id being searched,
    // so the code after the block can report it.
    missingId: {
      id = R.id.child_article_container;
      LinearLayout childArticleContainer = ViewBindings.findChildViewById(rootView, id);
      if (childArticleContainer == null) {
        break missingId;
      }

      id = R.id.child_article_layout;
      RelativeLayout childArticleLayout = ViewBindings.findChildViewById(rootView, id);
      if (childArticleLayout == null) {
        break missingId;
      }

      id = R.id.child_article_scroll_view;
      HorizontalScrollView childArticleScrollView = ViewBindings.findChildViewById(rootView, id);
      if (childArticleScrollView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      LinearLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.part_articles;
      TextView partArticles = ViewBindings.findChildViewById(rootView, id);
      if (partArticles == null) {
        break missingId;
      }

      id = R.id.slideshowPager;
      ReaderViewPager slideshowPager = ViewBindings.findChildViewById(rootView, id);
      if (slideshowPager == null) {
        break missingId;
      }

      id = R.id.text_scroll_view;
      ScrollView textScrollView = ViewBindings.findChildViewById(rootView, id);
      if (textScrollView == null) {
        break missingId;
      }

      return new ReaderPageLayoutContentBinding(rootView, childArticleContainer, childArticleLayout,
          childArticleScrollView, divider, fragmentContainer, partArticles, slideshowPager,
          textScrollView);
    }
    // Turns the numeric id into its full resource name for the message. Resources.getResourceName
    // throws its own NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ReaderPageLayoutContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at runtime, and the layout cannot be
    // inflated without a parent to hold its views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Its return value is ignored
    // because bind searches from parent instead.
    inflater.inflate(R.layout.reader_page_layout_content, parent);
    return bind(parent);
  }
}
