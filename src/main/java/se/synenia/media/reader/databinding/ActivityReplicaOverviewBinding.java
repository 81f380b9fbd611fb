/*
 * Binds the replica overview layout, whose root is a ConstraintLayout, to typed fields. inflate
 * creates the view tree detached, optionally adds it to a parent, and then delegates to bind. bind
 * resolves the required children by ID in declaration order, and any absent child stops the lookup
 * with a NullPointerException naming the ID that failed. replicaOverviewLayout is not searched
 * for: it is the root itself, so that field and getRoot return the same object.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityReplicaOverviewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView animatedX;

  public final ConstraintLayout backButton;

  public final Guideline guidelineMiddle;

  public final ImageView icSpreadNext;

  public final ImageView icSpreadPrev;

  public final View nextSpreadView;

  public final TextView partNameLabel;

  public final View prevSpreadView;

  public final ConstraintLayout replicaOverviewBrowseButton;

  public final MaterialCardView replicaOverviewBrowseHolder;

  /**
   * Same object as rootView; bind assigns the root to it, so it needs no ID lookup and cannot be
   * missing.
   */
  public final ConstraintLayout replicaOverviewLayout;

  public final RecyclerView replicaOverviewRecyclerview;

  public final View splitterLeft;

  public final View splitterRight;

  private ActivityReplicaOverviewBinding(ConstraintLayout rootView,
      ImageView animatedX, ConstraintLayout backButton,
      Guideline guidelineMiddle, ImageView icSpreadNext,
      ImageView icSpreadPrev, View nextSpreadView,
      TextView partNameLabel, View prevSpreadView,
      ConstraintLayout replicaOverviewBrowseButton,
      MaterialCardView replicaOverviewBrowseHolder,
      ConstraintLayout replicaOverviewLayout,
      RecyclerView replicaOverviewRecyclerview, View splitterLeft,
      View splitterRight) {
    this.rootView = rootView;
    this.animatedX = animatedX;
    this.backButton = backButton;
    this.guidelineMiddle = guidelineMiddle;
    this.icSpreadNext = icSpreadNext;
    this.icSpreadPrev = icSpreadPrev;
    this.nextSpreadView = nextSpreadView;
    this.partNameLabel = partNameLabel;
    this.prevSpreadView = prevSpreadView;
    this.replicaOverviewBrowseButton = replicaOverviewBrowseButton;
    this.replicaOverviewBrowseHolder = replicaOverviewBrowseHolder;
    this.replicaOverviewLayout = replicaOverviewLayout;
    this.replicaOverviewRecyclerview = replicaOverviewRecyclerview;
    this.splitterLeft = splitterLeft;
    this.splitterRight = splitterRight;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityReplicaOverviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReplicaOverviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the inflater returns the layout's own root, not parent;
    // parent, when given, only supplies layout parameters until addView attaches the view.
    View root = inflater.inflate(R.layout.activity_replica_overview, parent, false);
    // A true attachToParent requires a non-null parent; the one-argument inflate passes null and
    // false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReplicaOverviewBinding bind(View rootView) {
    int id;
    // A break from anywhere in this block skips the return and lands on the error code below, with
    // id left at the ID that failed.
    missingId: {
      id = R.id.animated_x;
      // The cast runs before the null check, so a view of another type under this ID raises
      // ClassCastException rather than the missing-view message.
      ImageView animatedX = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (animatedX == null) {
        break missingId;
      }

      id = R.id.back_button;
      ConstraintLayout backButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.guidelineMiddle;
      Guideline guidelineMiddle = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddle == null) {
        break missingId;
      }

      id = R.id.icSpreadNext;
      ImageView icSpreadNext = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icSpreadNext == null) {
        break missingId;
      }

      id = R.id.icSpreadPrev;
      ImageView icSpreadPrev = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icSpreadPrev == null) {
        break missingId;
      }

      id = R.id.nextSpreadView;
      View nextSpreadView = ViewBindings.findChildViewById(rootView, id);
      if (nextSpreadView == null) {
        break missingId;
      }

      id = R.id.part_name_label;
      TextView partNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (partNameLabel == null) {
        break missingId;
      }

      id = R.id.prevSpreadView;
      View prevSpreadView = ViewBindings.findChildViewById(rootView, id);
      if (prevSpreadView == null) {
        break missingId;
      }

      id = R.id.replica_overview_browse_button;
      ConstraintLayout replicaOverviewBrowseButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (replicaOverviewBrowseButton == null) {
        break missingId;
      }

      id = R.id.replica_overview_browse_holder;
      MaterialCardView replicaOverviewBrowseHolder = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (replicaOverviewBrowseHolder == null) {
        break missingId;
      }

      // No lookup and no change to id here, because the layout view is the root; a root that is
      // not a ConstraintLayout fails with ClassCastException before the last three lookups run.
      ConstraintLayout replicaOverviewLayout = (ConstraintLayout) rootView;

      id = R.id.replica_overview_recyclerview;
      RecyclerView replicaOverviewRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (replicaOverviewRecyclerview == null) {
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

      return new ActivityReplicaOverviewBinding((ConstraintLayout) rootView, animatedX, backButton,
          guidelineMiddle, icSpreadNext, icSpreadPrev, nextSpreadView, partNameLabel, prevSpreadView,
          replicaOverviewBrowseButton, replicaOverviewBrowseHolder, replicaOverviewLayout,
          replicaOverviewRecyclerview, splitterLeft, splitterRight);
    }
    // For example, if every lookup through prevSpreadView succeeds and
    // replica_overview_browse_button is absent, id holds that ID and the message ends with its
    // package:id/replica_overview_browse_button resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
