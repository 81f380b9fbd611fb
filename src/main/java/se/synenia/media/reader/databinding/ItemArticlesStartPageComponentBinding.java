/*
 * Binds the start-page article component layout: inflate builds the view tree from the layout
 * resource, and bind looks up eight required children under its ConstraintLayout root. Each child
 * is kept in a public final field, so callers reach it without repeated lookups. A layout change
 * that drops one of these views makes bind throw at runtime rather than return a partial binding.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemArticlesStartPageComponentBinding implements ViewBinding {
    public final Barrier articleButtonBarrier;
    public final FrameLayout audioLoadingView;
    public final TextView headline;
    public final TextView label;
    public final FrameLayout loadingIndicatorHolder;
    public final ImageView playPauseButton;
    public final ImageView queueButton;
    private final ConstraintLayout rootView;
    public final ImageView thumbnail;

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached.
     */
    public static ItemArticlesStartPageComponentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The view is inflated against viewGroup but not attached there, so the inflater returns the
     * component root itself instead of viewGroup. When attachToParent is true it is added
     * afterwards, which needs a non-null viewGroup.
     */
    public static ItemArticlesStartPageComponentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_articles_start_page_component, viewGroup, false);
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
     * Private so every instance comes from bind, which only calls it after all eight children were
     * found; no field is null.
     */
    private ItemArticlesStartPageComponentBinding(ConstraintLayout constraintLayout, Barrier barrier, FrameLayout frameLayout, TextView textView, TextView textView2, FrameLayout frameLayout2, ImageView imageView, ImageView imageView2, ImageView imageView3) {
        this.rootView = constraintLayout;
        this.articleButtonBarrier = barrier;
        this.audioLoadingView = frameLayout;
        this.headline = textView;
        this.label = textView2;
        this.loadingIndicatorHolder = frameLayout2;
        this.playPauseButton = imageView;
        this.queueButton = imageView2;
        this.thumbnail = imageView3;
    }

    /**
     * Looks up the children in a fixed order and sets missingId before each lookup, so the
     * exception names the first absent view. For example, if the barrier and audio loading view
     * are found but the headline is not, missingId holds R.id.headline when the chain falls
     * through, and the message carries that id's resource name.
     */
    public static ItemArticlesStartPageComponentBinding bind(View view) {
        int missingId = R.id.article_button_barrier;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, R.id.article_button_barrier);
        if (barrier != null) {
            missingId = R.id.audio_loading_view;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.audio_loading_view);
            if (frameLayout != null) {
                missingId = R.id.headline;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.headline);
                if (textView != null) {
                    missingId = R.id.label;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.label);
                    if (textView2 != null) {
                        missingId = R.id.loading_indicator_holder;
                        FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.loading_indicator_holder);
                        if (frameLayout2 != null) {
                            missingId = R.id.play_pause_button;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.play_pause_button);
                            if (imageView != null) {
                                missingId = R.id.queue_button;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.queue_button);
                                if (imageView2 != null) {
                                    missingId = R.id.thumbnail;
                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.thumbnail);
                                    if (imageView3 != null) {
                                        // The root cast assumes the layout's top element is a
                                        // ConstraintLayout; any other root type throws
                                        // ClassCastException here.
                                        return new ItemArticlesStartPageComponentBinding((ConstraintLayout) view, barrier, frameLayout, textView, textView2, frameLayout2, imageView, imageView2, imageView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check; getResourceName turns the numeric id into its
        // package:type/name string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
