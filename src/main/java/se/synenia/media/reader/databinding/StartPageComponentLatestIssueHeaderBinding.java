/*
 * Binds the views of the start_page_component_latest_issue_header layout to typed final fields, so
 * callers can reach each child without their own lookups. The static inflate methods build the
 * view tree and hand its root to bind. bind finds each required child by ID, casts it to its
 * widget type and passes the set to the private constructor. A binding therefore exists only when
 * all thirteen children were found. The root must be a RelativeLayout, and getRoot returns that
 * same object.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.AutoResizeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StartPageComponentLatestIssueHeaderBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot; each public field below
   * was found among its descendants by bind.
   */
  private final RelativeLayout rootView;

  public final ImageView backgroundImage;

  /**
   * Typed as plain View because bind does no cast for this ID, so any widget class carrying the ID
   * is accepted.
   */
  public final View backgroundOverlay;

  public final View cornerDownloadBackground;

  public final AutoResizeTextView descriptionText;

  public final ImageView downloadIssueButton;

  public final ProgressBar downloadProgressBar;

  public final ConstraintLayout headerContainer;

  public final RelativeLayout headerInfoContainer;

  public final TextView infoText;

  public final ImageView issueRemoveDownload;

  public final TextView readButton;

  public final ImageView thumbnailImage;

  public final AutoResizeTextView titleText;

  /**
   * Private, so instances come only from bind after each argument has been checked for null; the
   * fields are final and never change afterwards.
   */
  private StartPageComponentLatestIssueHeaderBinding(RelativeLayout rootView,
      ImageView backgroundImage, View backgroundOverlay, View cornerDownloadBackground,
      AutoResizeTextView descriptionText, ImageView downloadIssueButton,
      ProgressBar downloadProgressBar, ConstraintLayout headerContainer,
      RelativeLayout headerInfoContainer, TextView infoText, ImageView issueRemoveDownload,
      TextView readButton, ImageView thumbnailImage, AutoResizeTextView titleText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.backgroundOverlay = backgroundOverlay;
    this.cornerDownloadBackground = cornerDownloadBackground;
    this.descriptionText = descriptionText;
    this.downloadIssueButton = downloadIssueButton;
    this.downloadProgressBar = downloadProgressBar;
    this.headerContainer = headerContainer;
    this.headerInfoContainer = headerInfoContainer;
    this.infoText = infoText;
    this.issueRemoveDownload = issueRemoveDownload;
    this.readButton = readButton;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  public static StartPageComponentLatestIssueHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static StartPageComponentLatestIssueHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so inflate returns the layout's own root
    // rather than the parent; a non-null parent still supplies layout params, and attaching is
    // left to the addView call below.
    View root = inflater.inflate(R.layout.start_page_component_latest_issue_header, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StartPageComponentLatestIssueHeaderBinding bind(View rootView) {
    // Holds the ID of the lookup in progress; when a lookup returns null, the break leaves it set
    // to that ID, and the code after the block turns it into the error message.
    int id;
    // Labelled block used as an early exit: each missing view breaks out to the throw below, while
    // success returns from inside, so the statements after the block run only on failure.
    missingId: {
      id = R.id.background_image;
      // The cast throws ClassCastException if a view with this ID exists but is not an ImageView;
      // only a missing view goes through the missing-ID path.
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.background_overlay;
      View backgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backgroundOverlay == null) {
        break missingId;
      }

      id = R.id.corner_download_background;
      View cornerDownloadBackground = ViewBindings.findChildViewById(rootView, id);
      if (cornerDownloadBackground == null) {
        break missingId;
      }

      id = R.id.description_text;
      AutoResizeTextView descriptionText = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.header_container;
      ConstraintLayout headerContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.header_info_container;
      RelativeLayout headerInfoContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerInfoContainer == null) {
        break missingId;
      }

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
      AutoResizeTextView titleText = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top view is not a RelativeLayout, even
      // after every child was found.
      return new StartPageComponentLatestIssueHeaderBinding((RelativeLayout) rootView, backgroundImage,
          backgroundOverlay, cornerDownloadBackground, descriptionText, downloadIssueButton,
          downloadProgressBar, headerContainer, headerInfoContainer, infoText, issueRemoveDownload,
          readButton, thumbnailImage, titleText);
    }
    // Lookups run in the order above, so only the first missing ID is reported; if thumbnail_image
    // and title_text are both absent, id still holds R.id.thumbnail_image, and the message names
    // it in getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
