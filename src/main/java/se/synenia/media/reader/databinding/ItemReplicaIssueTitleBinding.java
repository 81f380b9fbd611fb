/*
 * Binds the replica issue title item: a ConstraintLayout root with a guideline, five text views, a
 * loading FrameLayout and a right-side image. The text views cover the issue title, show pages,
 * hide pages, hide-show and the right spread label. inflate creates the tree, and bind resolves
 * the eight children into public final fields, so the binding is either complete or not created at
 * all.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemReplicaIssueTitleBinding implements ViewBinding {
    public final Guideline guidelineIssue;
    public final TextView hidePages;
    public final TextView hideShowView;
    public final TextView issueTitle;
    public final FrameLayout loadingView;
    public final ImageView rightImageView;
    private final ConstraintLayout rootView;
    public final TextView showPages;
    public final TextView spreadLabelRight;

    public static ItemReplicaIssueTitleBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Not attached during inflate so the returned view is the item root; a true flag then adds it
     * to viewGroup, which must be non-null.
     */
    public static ItemReplicaIssueTitleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_replica_issue_title, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.un4
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Five parameters share the TextView type, so their positions alone decide which field gets
     * which view. The argument order in bind must match this order.
     */
    private ItemReplicaIssueTitleBinding(ConstraintLayout constraintLayout, Guideline guideline, TextView textView, TextView textView2, TextView textView3, FrameLayout frameLayout, ImageView imageView, TextView textView4, TextView textView5) {
        this.rootView = constraintLayout;
        this.guidelineIssue = guideline;
        this.hidePages = textView;
        this.hideShowView = textView2;
        this.issueTitle = textView3;
        this.loadingView = frameLayout;
        this.rightImageView = imageView;
        this.showPages = textView4;
        this.spreadLabelRight = textView5;
    }

    /**
     * The guideline is looked up like any other child, so the layout must give it the
     * guidelineIssue id; its absence fails binding just as a missing text view does.
     */
    public static ItemReplicaIssueTitleBinding bind(View view) {
        // Each missingId assignment precedes its lookup; if the five views before right_image_view
        // resolve and that image is missing, the message names right_image_view.
        int missingId = R.id.guidelineIssue;
        Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guidelineIssue);
        if (guideline != null) {
            missingId = R.id.hide_pages;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.hide_pages);
            if (textView != null) {
                missingId = R.id.hide_show_view;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.hide_show_view);
                if (textView2 != null) {
                    missingId = R.id.issue_title;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.issue_title);
                    if (textView3 != null) {
                        missingId = R.id.loading_view;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.loading_view);
                        if (frameLayout != null) {
                            missingId = R.id.right_image_view;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.right_image_view);
                            if (imageView != null) {
                                missingId = R.id.show_pages;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.show_pages);
                                if (textView4 != null) {
                                    missingId = R.id.spread_label_right;
                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.spread_label_right);
                                    if (textView5 != null) {
                                        // The root must be a ConstraintLayout, or this cast throws
                                        // ClassCastException after all children were found.
                                        return new ItemReplicaIssueTitleBinding((ConstraintLayout) view, guideline, textView, textView2, textView3, frameLayout, imageView, textView4, textView5);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName renders the stored id as its package:type/name string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
