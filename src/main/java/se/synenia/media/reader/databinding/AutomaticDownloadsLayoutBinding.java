/*
 * Holds typed references to the views of automatic_downloads_layout, whose root must be a
 * ConstraintLayout. inflate inflates the layout detached, adds it to the parent only when asked,
 * and binds the inflated root. bind first casts the root, then finds each required child by id in
 * alphabetical order of id name, and either returns a complete binding or throws naming the first
 * missing id. getRoot and automaticDownloadRootView refer to the same object.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class AutomaticDownloadsLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout. After inflate it is the inflated layout
   * root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Taken from the root cast in bind rather than from a lookup, so it always equals getRoot.
   */
  @NonNull
  public final ConstraintLayout automaticDownloadRootView;

  @NonNull
  public final SwitchCompat automaticDownloadSwitch;

  @NonNull
  public final LinearLayout automaticDownloadTitleList;

  @NonNull
  public final TextView automaticDownloadsHeader;

  @NonNull
  public final TextView automaticDownloadsSub;

  @NonNull
  public final ImageButton downloadHomeButton;

  @NonNull
  public final ConstraintLayout downloadTopBar;

  /**
   * Bound through R.id.header_container, the same id name the automatic delete layout uses.
   * Resource ids are shared by name across layouts, so this binding is only safe when bound to its
   * own inflated root.
   */
  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final ConstraintLayout mobileDataContainer;

  @NonNull
  public final TextView mobileDataHeader;

  @NonNull
  public final TextView mobileDataSub;

  @NonNull
  public final SwitchCompat mobileDataSwitch;

  @NonNull
  public final TextView titleCountTextview;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout titlesSelectedContainer;

  /**
   * Private, so bind is the only way in, and bind calls this only once every required view has
   * been found.
   */
  private AutomaticDownloadsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout automaticDownloadRootView,
      @NonNull SwitchCompat automaticDownloadSwitch,
      @NonNull LinearLayout automaticDownloadTitleList,
      @NonNull TextView automaticDownloadsHeader, @NonNull TextView automaticDownloadsSub,
      @NonNull ImageButton downloadHomeButton, @NonNull ConstraintLayout downloadTopBar,
      @NonNull ConstraintLayout headerContainer, @NonNull ConstraintLayout mobileDataContainer,
      @NonNull TextView mobileDataHeader, @NonNull TextView mobileDataSub,
      @NonNull SwitchCompat mobileDataSwitch, @NonNull TextView titleCountTextview,
      @NonNull TextView titleLabel, @NonNull ConstraintLayout titlesSelectedContainer) {
    this.rootView = rootView;
    this.automaticDownloadRootView = automaticDownloadRootView;
    this.automaticDownloadSwitch = automaticDownloadSwitch;
    this.automaticDownloadTitleList = automaticDownloadTitleList;
    this.automaticDownloadsHeader = automaticDownloadsHeader;
    this.automaticDownloadsSub = automaticDownloadsSub;
    this.downloadHomeButton = downloadHomeButton;
    this.downloadTopBar = downloadTopBar;
    this.headerContainer = headerContainer;
    this.mobileDataContainer = mobileDataContainer;
    this.mobileDataHeader = mobileDataHeader;
    this.mobileDataSub = mobileDataSub;
    this.mobileDataSwitch = mobileDataSwitch;
    this.titleCountTextview = titleCountTextview;
    this.titleLabel = titleLabel;
    this.titlesSelectedContainer = titlesSelectedContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_* attributes on the XML root are not applied until the
   * caller adds the view to a container.
   */
  @NonNull
  public static AutomaticDownloadsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutomaticDownloadsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build the root's LayoutParams for that
    // parent type. Attachment, if any, happens on the next lines.
    View root = inflater.inflate(R.layout.automatic_downloads_layout, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated root itself, so the id lookups are confined to this layout's subtree.
    return bind(root);
  }

  @NonNull
  public static AutomaticDownloadsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Cast first, before any lookup. A root that is not a ConstraintLayout therefore always
      // fails here with ClassCastException, never with the missing-id error.
      ConstraintLayout automaticDownloadRootView = (ConstraintLayout) rootView;

      // Worked case: if automatic_download_switch exists but automatic_download_title_list does
      // not, the break leaves id equal to R.id.automatic_download_title_list, and the message
      // names that entry.
      id = R.id.automatic_download_switch;
      // The generic lookup result is cast on assignment, so a view carrying this id but of a
      // different class throws ClassCastException instead of being reported as missing.
      SwitchCompat automaticDownloadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadSwitch == null) {
        break missingId;
      }

      id = R.id.automatic_download_title_list;
      LinearLayout automaticDownloadTitleList = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadTitleList == null) {
        break missingId;
      }

      id = R.id.automatic_downloads_header;
      TextView automaticDownloadsHeader = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadsHeader == null) {
        break missingId;
      }

      id = R.id.automatic_downloads_sub;
      TextView automaticDownloadsSub = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadsSub == null) {
        break missingId;
      }

      id = R.id.download_home_button;
      ImageButton downloadHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadHomeButton == null) {
        break missingId;
      }

      id = R.id.download_top_bar;
      ConstraintLayout downloadTopBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadTopBar == null) {
        break missingId;
      }

      id = R.id.header_container;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.mobile_data_container;
      ConstraintLayout mobileDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (mobileDataContainer == null) {
        break missingId;
      }

      id = R.id.mobile_data_header;
      TextView mobileDataHeader = ViewBindings.findChildViewById(rootView, id);
      if (mobileDataHeader == null) {
        break missingId;
      }

      id = R.id.mobile_data_sub;
      TextView mobileDataSub = ViewBindings.findChildViewById(rootView, id);
      if (mobileDataSub == null) {
        break missingId;
      }

      id = R.id.mobile_data_switch;
      SwitchCompat mobileDataSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mobileDataSwitch == null) {
        break missingId;
      }

      id = R.id.title_count_textview;
      TextView titleCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleCountTextview == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titles_selected_container;
      ConstraintLayout titlesSelectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (titlesSelectedContainer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds. The root is passed twice, once as the binding
      // root and once as automaticDownloadRootView.
      return new AutomaticDownloadsLayoutBinding((ConstraintLayout) rootView,
          automaticDownloadRootView, automaticDownloadSwitch, automaticDownloadTitleList,
          automaticDownloadsHeader, automaticDownloadsSub, downloadHomeButton, downloadTopBar,
          headerContainer, mobileDataContainer, mobileDataHeader, mobileDataSub, mobileDataSwitch,
          titleCountTextview, titleLabel, titlesSelectedContainer);
    }
    // getResourceName yields the "package:type/entry" form of the last id tried, which is the
    // first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
