/*
 * Holds typed references to the views of the replica activity layout, whose root is a FrameLayout.
 * Callers either inflate the layout through an inflate overload or pass an already inflated root
 * to bind. Both paths end in bind, which looks up each child by ID in a fixed order and builds the
 * binding only when every lookup succeeds. The first absent ID stops the lookup and is reported by
 * its resource name in a NullPointerException, so a returned binding never holds a null field.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.MagicLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityReplicaBinding implements ViewBinding {
  /**
   * The same view passed to bind, kept with its concrete FrameLayout type so getRoot can return it
   * without a cast at the call site.
   */
  private final FrameLayout rootView;

  public final MaterialCardView closeButton;

  public final ProgressBar contentProgressBar;

  public final Guideline guidelineMiddle;

  public final ImageView icReplicaNext;

  public final ImageView icReplicaPrev;

  /**
   * Held as a plain View, so bind applies no cast and accepts a view of any type with this ID; the
   * same holds for prevPageView, splitterLeft and splitterRight.
   */
  public final View nextPageView;

  public final FrameLayout nextReplicaContainer;

  public final ProgressBar nextReplicaProgress;

  public final TextView pagenumLabel;

  public final View prevPageView;

  public final ProgressBar prevReplicaProgress;

  public final ProgressBar progressBar;

  public final ConstraintLayout replicaBrowseButton;

  /**
   * Typed as MagicLayout, so the view with this ID must be that class or a subclass, or the cast
   * in bind fails.
   */
  public final MagicLayout replicaLayout;

  public final MaterialCardView replicaOverviewBrowseHolder;

  public final MaterialCardView replicaOverviewButton;

  public final MaterialCardView shareButton;

  public final ImageView shareIcon;

  public final TextView shareText;

  public final View splitterLeft;

  public final View splitterRight;

  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ActivityReplicaBinding(FrameLayout rootView,
      MaterialCardView closeButton, ProgressBar contentProgressBar,
      Guideline guidelineMiddle, ImageView icReplicaNext,
      ImageView icReplicaPrev, View nextPageView,
      FrameLayout nextReplicaContainer, ProgressBar nextReplicaProgress,
      TextView pagenumLabel, View prevPageView,
      ProgressBar prevReplicaProgress, ProgressBar progressBar,
      ConstraintLayout replicaBrowseButton, MagicLayout replicaLayout,
      MaterialCardView replicaOverviewBrowseHolder,
      MaterialCardView replicaOverviewButton, MaterialCardView shareButton,
      ImageView shareIcon, TextView shareText, View splitterLeft,
      View splitterRight, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentProgressBar = contentProgressBar;
    this.guidelineMiddle = guidelineMiddle;
    this.icReplicaNext = icReplicaNext;
    this.icReplicaPrev = icReplicaPrev;
    this.nextPageView = nextPageView;
    this.nextReplicaContainer = nextReplicaContainer;
    this.nextReplicaProgress = nextReplicaProgress;
    this.pagenumLabel = pagenumLabel;
    this.prevPageView = prevPageView;
    this.prevReplicaProgress = prevReplicaProgress;
    this.progressBar = progressBar;
    this.replicaBrowseButton = replicaBrowseButton;
    this.replicaLayout = replicaLayout;
    this.replicaOverviewBrowseHolder = replicaOverviewBrowseHolder;
    this.replicaOverviewButton = replicaOverviewButton;
    this.shareButton = shareButton;
    this.shareIcon = shareIcon;
    this.shareText = shareText;
    this.splitterLeft = splitterLeft;
    this.splitterRight = splitterRight;
    this.viewPager = viewPager;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no layout parameters from a parent and is
   * not attached; the caller has to place getRoot() itself.
   */
  public static ActivityReplicaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReplicaBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the inflater returns the layout's own root
    // rather than parent, which is what bind needs; a non-null parent still supplies layout
    // parameters of its type until addView attaches the view below.
    View root = inflater.inflate(R.layout.activity_replica, parent, false);
    // attachToParent true with a null parent fails on parent.addView, so callers that attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child under rootView and returns the filled binding, or throws when one
   * is missing; on success rootView is cast to FrameLayout.
   */
  public static ActivityReplicaBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control falls
    // to the error code after it with id still set to the ID that failed.
    missingId: {
      id = R.id.close_button;
      // The cast runs before the null check, so a view that exists under this ID with a different
      // type throws ClassCastException instead of the missing-view error.
      MaterialCardView closeButton = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_progress_bar;
      ProgressBar contentProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (contentProgressBar == null) {
        break missingId;
      }

      id = R.id.guidelineMiddle;
      Guideline guidelineMiddle = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddle == null) {
        break missingId;
      }

      id = R.id.icReplicaNext;
      ImageView icReplicaNext = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icReplicaNext == null) {
        break missingId;
      }

      id = R.id.icReplicaPrev;
      ImageView icReplicaPrev = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icReplicaPrev == null) {
        break missingId;
      }

      id = R.id.nextPageView;
      View nextPageView = ViewBindings.findChildViewById(rootView, id);
      if (nextPageView == null) {
        break missingId;
      }

      id = R.id.next_replica_container;
      FrameLayout nextReplicaContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (nextReplicaContainer == null) {
        break missingId;
      }

      id = R.id.next_replica_progress;
      ProgressBar nextReplicaProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (nextReplicaProgress == null) {
        break missingId;
      }

      id = R.id.pagenumLabel;
      TextView pagenumLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pagenumLabel == null) {
        break missingId;
      }

      id = R.id.prevPageView;
      View prevPageView = ViewBindings.findChildViewById(rootView, id);
      if (prevPageView == null) {
        break missingId;
      }

      id = R.id.prev_replica_progress;
      ProgressBar prevReplicaProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (prevReplicaProgress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.replica_browse_button;
      ConstraintLayout replicaBrowseButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (replicaBrowseButton == null) {
        break missingId;
      }

      id = R.id.replicaLayout;
      MagicLayout replicaLayout = (MagicLayout) ViewBindings.findChildViewById(rootView, id);
      if (replicaLayout == null) {
        break missingId;
      }

      id = R.id.replica_overview_browse_holder;
      MaterialCardView replicaOverviewBrowseHolder = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (replicaOverviewBrowseHolder == null) {
        break missingId;
      }

      id = R.id.replica_overview_button;
      MaterialCardView replicaOverviewButton = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (replicaOverviewButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      MaterialCardView shareButton = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareIcon;
      ImageView shareIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.splitter_left;
      View splitterLeft = ViewBindings.findChildViewById(rootView, id);
      if (splitterLeft == null) {
        break missingId;
      }

      id = R.id.splitter_right;
      View splitterRight = ViewBindings.findChildViewById(rootView, id);
      if (splitterRight == null) {
        break missingId;
      }

      // Last of the 22 child lookups; reaching the return below means all of them were found.
      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every child was found, so a root of
      // another type is caught only once all lookups have succeeded.
      return new ActivityReplicaBinding((FrameLayout) rootView, closeButton, contentProgressBar,
          guidelineMiddle, icReplicaNext, icReplicaPrev, nextPageView, nextReplicaContainer,
          nextReplicaProgress, pagenumLabel, prevPageView, prevReplicaProgress, progressBar,
          replicaBrowseButton, replicaLayout, replicaOverviewBrowseHolder, replicaOverviewButton,
          shareButton, shareIcon, shareText, splitterLeft, splitterRight, viewPager);
    }
    // Example: if close_button is found but content_progress_bar is not, id equals
    // R.id.content_progress_bar here and the message ends with that ID's full resource name, in
    // package:id/content_progress_bar form. This local variable does not clash with the block
    // label of the same name, because Java keeps labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
