/*
 * Binds the start_page_component_latest_issue_item layout to typed fields for its download
 * controls, texts and thumbnail. inflate builds the tree and passes its root to bind, which looks
 * up each required child by ID and throws on the first missing one. When all are present, bind
 * builds the binding through the private constructor. The root is a ConstraintLayout and also
 * serves as headerInfoContainer, so both fields point to one object.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StartPageComponentLatestIssueItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Plain View with no cast, so bind accepts any view class under this ID.
   */
  public final View cornerDownloadBackground;

  public final TextView descriptionText;

  public final ImageView downloadIssueButton;

  public final ProgressBar downloadProgressBar;

  /**
   * Same object as rootView; bind assigns the root here instead of searching for a child.
   */
  public final ConstraintLayout headerInfoContainer;

  public final TextView infoText;

  public final ImageView issueRemoveDownload;

  public final TextView readButton;

  public final ImageView thumbnailImage;

  public final TextView titleText;

  /**
   * Only bind calls this, with every argument already checked for null.
   */
  private StartPageComponentLatestIssueItemBinding(ConstraintLayout rootView,
      View cornerDownloadBackground, TextView descriptionText, ImageView downloadIssueButton,
      ProgressBar downloadProgressBar, ConstraintLayout headerInfoContainer, TextView infoText,
      ImageView issueRemoveDownload, TextView readButton, ImageView thumbnailImage,
      TextView titleText) {
    this.rootView = rootView;
    this.cornerDownloadBackground = cornerDownloadBackground;
    this.descriptionText = descriptionText;
    this.downloadIssueButton = downloadIssueButton;
    this.downloadProgressBar = downloadProgressBar;
    this.headerInfoContainer = headerInfoContainer;
    this.infoText = infoText;
    this.issueRemoveDownload = issueRemoveDownload;
    this.readButton = readButton;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static StartPageComponentLatestIssueItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; the root is attached by addView when
   * attachToParent is true, and that case needs a non-null parent.
   */
  public static StartPageComponentLatestIssueItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.start_page_component_latest_issue_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StartPageComponentLatestIssueItemBinding bind(View rootView) {
    // After a failed lookup this still holds the ID that returned null, and the code after the
    // block reads it.
    int id;
    missingId: {
      id = R.id.corner_download_background;
      View cornerDownloadBackground = ViewBindings.findChildViewById(rootView, id);
      if (cornerDownloadBackground == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.download_issue_button;
      ImageView downloadIssueButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downloadIssueButton == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      // No lookup or null check: the root itself fills this field, and the cast throws
      // ClassCastException if the root is not a ConstraintLayout. id is not updated here, so a
      // later failure reports the child lookup that failed.
      ConstraintLayout headerInfoContainer = (ConstraintLayout) rootView;

      id = R.id.info_text;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.issue_remove_download;
      ImageView issueRemoveDownload = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (issueRemoveDownload == null) {
        break missingId;
      }

      id = R.id.read_button;
      TextView readButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (readButton == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all nine searched children were found.
      return new StartPageComponentLatestIssueItemBinding((ConstraintLayout) rootView,
          cornerDownloadBackground, descriptionText, downloadIssueButton, downloadProgressBar,
          headerInfoContainer, infoText, issueRemoveDownload, readButton, thumbnailImage, titleText);
    }
    // getResourceName turns the stored ID into a name of the form package:id/entry; a layout
    // lacking read_button while the six IDs before it resolve yields "Missing required view with
    // ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
