/*
 * Gives typed access to the views of the downloads layout. inflate builds the view tree from
 * R.layout.fragment_downloads and passes its root to bind. bind finds the list, icon, text and
 * Group by id and keeps them in one immutable holder. Both paths go through bind, so a returned
 * instance always has all four views. When a view is missing, bind throws a NullPointerException
 * that names that view's resource.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView myContentList;

  @NonNull
  public final ImageView noDownloadsIcon;

  @NonNull
  public final TextView noDownloadsText;

  @NonNull
  public final Group noDownloadsView;

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and attachToParent is false, so the root gets no layout params from a
    // container and is not attached to anything; the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root gets matching layout params. Attaching
    // is done by hand below, so attachToParent true needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentDownloadsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView myContentList, @NonNull ImageView noDownloadsIcon,
      @NonNull TextView noDownloadsText, @NonNull Group noDownloadsView) {
    this.rootView = rootView;
    this.myContentList = myContentList;
    this.noDownloadsIcon = noDownloadsIcon;
    this.noDownloadsText = noDownloadsText;
    this.noDownloadsView = noDownloadsView;
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    // id is set before each lookup. After a break it still holds the id that failed, which the
    // error path below reports.
    int id;
    missingId: {
      id = R.id.my_content_list;
      RecyclerView myContentList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (myContentList == null) {
        break missingId;
      }

      id = R.id.no_downloads_icon;
      ImageView noDownloadsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noDownloadsIcon == null) {
        break missingId;
      }

      id = R.id.no_downloads_text;
      TextView noDownloadsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noDownloadsText == null) {
        break missingId;
      }

      id = R.id.no_downloads_view;
      Group noDownloadsView = (Group) ViewBindings.findChildViewById(rootView, id);
      if (noDownloadsView == null) {
        break missingId;
      }

      // Every lookup found its view, so the holder is built. The cast assumes the layout's root is
      // a ConstraintLayout; any other root type throws ClassCastException.
      return new FragmentDownloadsBinding((ConstraintLayout) rootView, myContentList,
          noDownloadsIcon, noDownloadsText, noDownloadsView);
    }
    // Reached only by a break. If the icon is missing, for example, id is R.id.no_downloads_icon
    // and its full resource name goes into the message. Checks run in field order, so only the
    // first absent view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
