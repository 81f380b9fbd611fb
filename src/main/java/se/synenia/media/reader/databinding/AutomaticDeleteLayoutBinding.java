/*
 * Holds typed references to the views of automatic_delete_layout, whose root must be a
 * ConstraintLayout. inflate inflates the layout without attaching it, adds it to the parent only
 * on request, and then binds the inflated root. bind checks each required child by id and either
 * returns a complete binding or throws with the name of the first missing id. The root is exposed
 * twice, through getRoot and through automaticDeleteRootView, and both refer to the same object.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class AutomaticDeleteLayoutBinding implements ViewBinding {
  /**
   * The inflated layout root, or whatever view was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView automaticDeleteHeader;

  /**
   * Not looked up by id. bind fills it by casting rootView, so it is the same instance that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout automaticDeleteRootView;

  @NonNull
  public final TextView automaticDeleteSub;

  @NonNull
  public final SwitchCompat automaticDeleteSwitch;

  @NonNull
  public final AppCompatRadioButton buttonSevenDays;

  @NonNull
  public final AppCompatRadioButton buttonThirtyDays;

  @NonNull
  public final AppCompatRadioButton buttonTwoDays;

  @NonNull
  public final LinearLayout daysContainer;

  @NonNull
  public final ImageButton deleteHomeButton;

  @NonNull
  public final ConstraintLayout deleteTopBar;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final RadioGroup radiogroupDays;

  @NonNull
  public final AppCompatTextView radiogroupHeader;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private, so bind is the only way in, and bind calls this only after every lookup has produced
   * a view.
   */
  private AutomaticDeleteLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView automaticDeleteHeader,
      @NonNull ConstraintLayout automaticDeleteRootView, @NonNull TextView automaticDeleteSub,
      @NonNull SwitchCompat automaticDeleteSwitch, @NonNull AppCompatRadioButton buttonSevenDays,
      @NonNull AppCompatRadioButton buttonThirtyDays,
      @NonNull AppCompatRadioButton buttonTwoDays, @NonNull LinearLayout daysContainer,
      @NonNull ImageButton deleteHomeButton, @NonNull ConstraintLayout deleteTopBar,
      @NonNull ConstraintLayout headerContainer, @NonNull RadioGroup radiogroupDays,
      @NonNull AppCompatTextView radiogroupHeader, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.automaticDeleteHeader = automaticDeleteHeader;
    this.automaticDeleteRootView = automaticDeleteRootView;
    this.automaticDeleteSub = automaticDeleteSub;
    this.automaticDeleteSwitch = automaticDeleteSwitch;
    this.buttonSevenDays = buttonSevenDays;
    this.buttonThirtyDays = buttonThirtyDays;
    this.buttonTwoDays = buttonTwoDays;
    this.daysContainer = daysContainer;
    this.deleteHomeButton = deleteHomeButton;
    this.deleteTopBar = deleteTopBar;
    this.headerContainer = headerContainer;
    this.radiogroupDays = radiogroupDays;
    this.radiogroupHeader = radiogroupHeader;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent. The inflater then has no parent to build layout params from, so layout_*
   * attributes on the XML root have no effect until the view is added somewhere.
   */
  @NonNull
  public static AutomaticDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutomaticDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // that parent without attaching it yet.
    View root = inflater.inflate(R.layout.automatic_delete_layout, parent, false);
    // A true attachToParent with a null parent reaches addView on null and throws
    // NullPointerException, so callers must supply a parent whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated root rather than the parent, so lookups stay inside this layout even
    // after it is added to a larger tree.
    return bind(root);
  }

  @NonNull
  public static AutomaticDeleteLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name. If automatic_delete_header is present but
      // automatic_delete_sub is absent, id holds R.id.automatic_delete_sub at the break, and that
      // name is reported.
      id = R.id.automatic_delete_header;
      AppCompatTextView automaticDeleteHeader = ViewBindings.findChildViewById(rootView, id);
      if (automaticDeleteHeader == null) {
        break missingId;
      }

      // This is an unchecked cast made after the first lookup. A root that is not a
      // ConstraintLayout fails with ClassCastException here, unless automatic_delete_header is
      // already missing, in which case the missing-id error is thrown first.
      ConstraintLayout automaticDeleteRootView = (ConstraintLayout) rootView;

      id = R.id.automatic_delete_sub;
      TextView automaticDeleteSub = ViewBindings.findChildViewById(rootView, id);
      if (automaticDeleteSub == null) {
        break missingId;
      }

      id = R.id.automatic_delete_switch;
      SwitchCompat automaticDeleteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (automaticDeleteSwitch == null) {
        break missingId;
      }

      id = R.id.button_seven_days;
      AppCompatRadioButton buttonSevenDays = ViewBindings.findChildViewById(rootView, id);
      if (buttonSevenDays == null) {
        break missingId;
      }

      id = R.id.button_thirty_days;
      AppCompatRadioButton buttonThirtyDays = ViewBindings.findChildViewById(rootView, id);
      if (buttonThirtyDays == null) {
        break missingId;
      }

      id = R.id.button_two_days;
      AppCompatRadioButton buttonTwoDays = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwoDays == null) {
        break missingId;
      }

      id = R.id.days_container;
      LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
      if (daysContainer == null) {
        break missingId;
      }

      id = R.id.delete_home_button;
      ImageButton deleteHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteHomeButton == null) {
        break missingId;
      }

      id = R.id.delete_top_bar;
      ConstraintLayout deleteTopBar = ViewBindings.findChildViewById(rootView, id);
      if (deleteTopBar == null) {
        break missingId;
      }

      id = R.id.header_container;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.radiogroup_days;
      RadioGroup radiogroupDays = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupDays == null) {
        break missingId;
      }

      id = R.id.radiogroup_header;
      AppCompatTextView radiogroupHeader = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupHeader == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The same rootView object is passed both as the root and as automaticDeleteRootView.
      return new AutomaticDeleteLayoutBinding((ConstraintLayout) rootView, automaticDeleteHeader,
          automaticDeleteRootView, automaticDeleteSub, automaticDeleteSwitch, buttonSevenDays,
          buttonThirtyDays, buttonTwoDays, daysContainer, deleteHomeButton, deleteTopBar,
          headerContainer, radiogroupDays, radiogroupHeader, titleLabel);
    }
    // Converts the numeric id to its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
