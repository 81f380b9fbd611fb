/*
 * Binds the instructions screen: a PercentRelativeLayout root with a ViewPager, a dot indicator,
 * previous and next image views, a navigation container, a dismiss button and an included welcome
 * section. bind checks seven ids in order and stops at the first missing one. It wraps the
 * included section in its own ViewWelcomeBinding rather than storing a plain View. Both inflate
 * overloads end in bind, so every path applies the same checks.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.DotIndicator;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityInstructionsBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final MaterialButton dismissButton;

  @NonNull
  public final DotIndicator dotIndicator;

  @NonNull
  public final FrameLayout navigationController;

  @NonNull
  public final ImageView nextInstruction;

  @NonNull
  public final ImageView previousInstruction;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Holds a nested binding built by ViewWelcomeBinding.bind from the included subtree, not the
   * View itself.
   */
  @NonNull
  public final ViewWelcomeBinding welcomeView;

  /**
   * nextInstruction and previousInstruction are both ImageView and are matched by position only,
   * so their order here and in bind must agree.
   */
  private ActivityInstructionsBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull MaterialButton dismissButton, @NonNull DotIndicator dotIndicator,
      @NonNull FrameLayout navigationController, @NonNull ImageView nextInstruction,
      @NonNull ImageView previousInstruction, @NonNull ViewPager viewPager,
      @NonNull ViewWelcomeBinding welcomeView) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.dotIndicator = dotIndicator;
    this.navigationController = navigationController;
    this.nextInstruction = nextInstruction;
    this.previousInstruction = previousInstruction;
    this.viewPager = viewPager;
    this.welcomeView = welcomeView;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent. The tree is attached only when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.activity_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructionsBinding bind(@NonNull View rootView) {
    int id;
    // On any break, id holds the last id searched, which is the first one absent in this order.
    missingId: {
      id = R.id.dismiss_button;
      MaterialButton dismissButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.dot_indicator;
      DotIndicator dotIndicator = (DotIndicator) ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      id = R.id.navigation_controller;
      FrameLayout navigationController = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navigationController == null) {
        break missingId;
      }

      id = R.id.next_instruction;
      ImageView nextInstruction = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextInstruction == null) {
        break missingId;
      }

      id = R.id.previous_instruction;
      ImageView previousInstruction = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previousInstruction == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.welcome_view;
      // Left as an untyped View because it is handed to the nested binding rather than stored
      // directly.
      View welcomeView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeView == null) {
        break missingId;
      }
      // The welcome subtree's own children are resolved by ViewWelcomeBinding.bind, not by this
      // block.
      ViewWelcomeBinding welcomeViewBinding = ViewWelcomeBinding.bind(welcomeView);

      // The root is cast only here, after every lookup succeeded, so a wrong root type surfaces as
      // ClassCastException after the missing-id checks.
      return new ActivityInstructionsBinding((PercentRelativeLayout) rootView, dismissButton,
          dotIndicator, navigationController, nextInstruction, previousInstruction, viewPager,
          welcomeViewBinding);
    }
    // Converts the saved numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
