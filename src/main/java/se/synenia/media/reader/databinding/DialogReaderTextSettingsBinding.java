/*
 * Binds the views of the dialog_reader_text_settings layout to 30 typed final fields: 29 are found
 * by id, and one is the root itself. An instance comes either from inflate, which inflates the
 * layout and passes the new root to bind, or from bind on an existing tree. bind walks the ids in
 * a fixed order and returns only when every lookup succeeds; the first failure ends the walk with
 * a NullPointerException that names that id. The text-size, line-height and line-width controls
 * each come as a decrease button, an increase button and an indicator text view. The tab controls
 * come as button, container and indicator pairs for text and theme.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * dialog_reader_text_settings.xml
 */
public final class DialogReaderTextSettingsBinding implements ViewBinding {

  /**
   * Root of the bound tree, held privately and returned through getRoot. The same object is also
   * exposed as settingDialogContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a TextView, not a Button, so only the TextView API is available on it.
   */
  @NonNull
  public final TextView changeVoiceButton;

  /**
   * The three display-mode MaterialButton fields below are bound by their own lookups, not read
   * out of this group. Code that needs the group's checked state must ask the group itself.
   */
  @NonNull
  public final MaterialButtonToggleGroup displayModeContainer;

  @NonNull
  public final MaterialButton displayModeInvertedButton;

  @NonNull
  public final MaterialButton displayModeSepiaButton;

  @NonNull
  public final MaterialButton displayModeWhiteButton;

  @NonNull
  public final LinearLayout fontButtonsContainer;

  /**
   * Bound separately from fontButtonsContainer, though both are required: bind fails if either id
   * is absent.
   */
  @NonNull
  public final HorizontalScrollView fontButtonsScrollview;

  /**
   * A ConstraintLayout Guideline is a layout helper that is not drawn. It is still a required view
   * here, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final ImageButton lineHeightDecrease;

  @NonNull
  public final ImageButton lineHeightIncrease;

  @NonNull
  public final TextView lineHeightIndicator;

  @NonNull
  public final ImageButton lineWidthDecrease;

  @NonNull
  public final ImageButton lineWidthIncrease;

  @NonNull
  public final TextView lineWidthIndicator;

  /**
   * Not looked up by id. bind casts the root to fill this field, so it is the very object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout settingDialogContainer;

  @NonNull
  public final TextView settingTabButtonText;

  @NonNull
  public final TextView settingTabButtonTheme;

  @NonNull
  public final LinearLayout settingTabContainerText;

  @NonNull
  public final LinearLayout settingTabContainerTheme;

  /**
   * Typed as plain View, so any view class carrying this id binds, and only the View API is
   * offered.
   */
  @NonNull
  public final View settingTabIndicatorText;

  @NonNull
  public final View settingTabIndicatorTheme;

  @NonNull
  public final ImageButton textSizeDecrease;

  @NonNull
  public final ImageButton textSizeIncrease;

  @NonNull
  public final TextView textSizeIndicator;

  @NonNull
  public final TextView ttsLabel;

  /**
   * An appcompat SwitchCompat. A view of another class with this id fails the implicit cast in
   * bind rather than the null check.
   */
  @NonNull
  public final SwitchCompat ttsSwitch;

  @NonNull
  public final Button ttsVoiceButton;

  @NonNull
  public final ConstraintLayout ttsVoiceHolder;

  @NonNull
  public final TextView ttsVoiceLabel;

  @NonNull
  public final ConstraintLayout viewSelectButtons;

  /**
   * Private, and called only from bind after every lookup has returned non-null. Every instance
   * therefore holds 30 non-null views.
   */
  private DialogReaderTextSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView changeVoiceButton,
      @NonNull MaterialButtonToggleGroup displayModeContainer,
      @NonNull MaterialButton displayModeInvertedButton,
      @NonNull MaterialButton displayModeSepiaButton,
      @NonNull MaterialButton displayModeWhiteButton,
      @NonNull LinearLayout fontButtonsContainer,
      @NonNull HorizontalScrollView fontButtonsScrollview, @NonNull Guideline guideline4,
      @NonNull ImageButton lineHeightDecrease, @NonNull ImageButton lineHeightIncrease,
      @NonNull TextView lineHeightIndicator, @NonNull ImageButton lineWidthDecrease,
      @NonNull ImageButton lineWidthIncrease, @NonNull TextView lineWidthIndicator,
      @NonNull ConstraintLayout settingDialogContainer, @NonNull TextView settingTabButtonText,
      @NonNull TextView settingTabButtonTheme, @NonNull LinearLayout settingTabContainerText,
      @NonNull LinearLayout settingTabContainerTheme, @NonNull View settingTabIndicatorText,
      @NonNull View settingTabIndicatorTheme, @NonNull ImageButton textSizeDecrease,
      @NonNull ImageButton textSizeIncrease, @NonNull TextView textSizeIndicator,
      @NonNull TextView ttsLabel, @NonNull SwitchCompat ttsSwitch, @NonNull Button ttsVoiceButton,
      @NonNull ConstraintLayout ttsVoiceHolder, @NonNull TextView ttsVoiceLabel,
      @NonNull ConstraintLayout viewSelectButtons) {
    this.rootView = rootView;
    this.changeVoiceButton = changeVoiceButton;
    this.displayModeContainer = displayModeContainer;
    this.displayModeInvertedButton = displayModeInvertedButton;
    this.displayModeSepiaButton = displayModeSepiaButton;
    this.displayModeWhiteButton = displayModeWhiteButton;
    this.fontButtonsContainer = fontButtonsContainer;
    this.fontButtonsScrollview = fontButtonsScrollview;
    this.guideline4 = guideline4;
    this.lineHeightDecrease = lineHeightDecrease;
    this.lineHeightIncrease = lineHeightIncrease;
    this.lineHeightIndicator = lineHeightIndicator;
    this.lineWidthDecrease = lineWidthDecrease;
    this.lineWidthIncrease = lineWidthIncrease;
    this.lineWidthIndicator = lineWidthIndicator;
    this.settingDialogContainer = settingDialogContainer;
    this.settingTabButtonText = settingTabButtonText;
    this.settingTabButtonTheme = settingTabButtonTheme;
    this.settingTabContainerText = settingTabContainerText;
    this.settingTabContainerTheme = settingTabContainerTheme;
    this.settingTabIndicatorText = settingTabIndicatorText;
    this.settingTabIndicatorTheme = settingTabIndicatorTheme;
    this.textSizeDecrease = textSizeDecrease;
    this.textSizeIncrease = textSizeIncrease;
    this.textSizeIndicator = textSizeIndicator;
    this.ttsLabel = ttsLabel;
    this.ttsSwitch = ttsSwitch;
    this.ttsVoiceButton = ttsVoiceButton;
    this.ttsVoiceHolder = ttsVoiceHolder;
    this.ttsVoiceLabel = ttsVoiceLabel;
    this.viewSelectButtons = viewSelectButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReaderTextSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReaderTextSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params while attachment waits for the
    // next step.
    View root = inflater.inflate(R.layout.dialog_reader_text_settings, parent, false);
    // addView is called on parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated root goes through the same checks as any caller-supplied tree, so a
    // layout missing a required id fails here too.
    return bind(root);
  }

  @NonNull
  public static DialogReaderTextSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before it searches, so a break leaves id holding the id that was just
    // missed. The earlier ids are known to be present.
    missingId: {
      id = R.id.change_voice_button;
      // findChildViewById is generic, and the assignment casts its result to the declared type. A
      // view that has the right id but the wrong class throws ClassCastException here, not the
      // missing-id NullPointerException.
      TextView changeVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (changeVoiceButton == null) {
        break missingId;
      }

      id = R.id.display_mode_container;
      MaterialButtonToggleGroup displayModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (displayModeContainer == null) {
        break missingId;
      }

      id = R.id.display_mode_inverted_button;
      MaterialButton displayModeInvertedButton = ViewBindings.findChildViewById(rootView, id);
      if (displayModeInvertedButton == null) {
        break missingId;
      }

      id = R.id.display_mode_sepia_button;
      MaterialButton displayModeSepiaButton = ViewBindings.findChildViewById(rootView, id);
      if (displayModeSepiaButton == null) {
        break missingId;
      }

      id = R.id.display_mode_white_button;
      MaterialButton displayModeWhiteButton = ViewBindings.findChildViewById(rootView, id);
      if (displayModeWhiteButton == null) {
        break missingId;
      }

      id = R.id.font_buttons_container;
      LinearLayout fontButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fontButtonsContainer == null) {
        break missingId;
      }

      id = R.id.font_buttons_scrollview;
      HorizontalScrollView fontButtonsScrollview = ViewBindings.findChildViewById(rootView, id);
      if (fontButtonsScrollview == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.line_height_decrease;
      ImageButton lineHeightDecrease = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightDecrease == null) {
        break missingId;
      }

      id = R.id.line_height_increase;
      ImageButton lineHeightIncrease = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightIncrease == null) {
        break missingId;
      }

      id = R.id.line_height_indicator;
      TextView lineHeightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lineHeightIndicator == null) {
        break missingId;
      }

      id = R.id.line_width_decrease;
      ImageButton lineWidthDecrease = ViewBindings.findChildViewById(rootView, id);
      if (lineWidthDecrease == null) {
        break missingId;
      }

      id = R.id.line_width_increase;
      ImageButton lineWidthIncrease = ViewBindings.findChildViewById(rootView, id);
      if (lineWidthIncrease == null) {
        break missingId;
      }

      id = R.id.line_width_indicator;
      TextView lineWidthIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lineWidthIndicator == null) {
        break missingId;
      }

      // There is no lookup and no break here, so id still holds line_width_indicator's id,
      // harmlessly, until the next step overwrites it. The cast means a root that is not a
      // ConstraintLayout fails at this point, before the remaining sixteen lookups run.
      ConstraintLayout settingDialogContainer = (ConstraintLayout) rootView;

      id = R.id.setting_tab_button_text;
      TextView settingTabButtonText = ViewBindings.findChildViewById(rootView, id);
      if (settingTabButtonText == null) {
        break missingId;
      }

      id = R.id.setting_tab_button_theme;
      TextView settingTabButtonTheme = ViewBindings.findChildViewById(rootView, id);
      if (settingTabButtonTheme == null) {
        break missingId;
      }

      id = R.id.setting_tab_container_text;
      LinearLayout settingTabContainerText = ViewBindings.findChildViewById(rootView, id);
      if (settingTabContainerText == null) {
        break missingId;
      }

      id = R.id.setting_tab_container_theme;
      LinearLayout settingTabContainerTheme = ViewBindings.findChildViewById(rootView, id);
      if (settingTabContainerTheme == null) {
        break missingId;
      }

      id = R.id.setting_tab_indicator_text;
      // Both tab indicators are looked up as View, so their ids are checked only for presence, not
      // for class.
      View settingTabIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (settingTabIndicatorText == null) {
        break missingId;
      }

      id = R.id.setting_tab_indicator_theme;
      View settingTabIndicatorTheme = ViewBindings.findChildViewById(rootView, id);
      if (settingTabIndicatorTheme == null) {
        break missingId;
      }

      id = R.id.text_size_decrease;
      ImageButton textSizeDecrease = ViewBindings.findChildViewById(rootView, id);
      if (textSizeDecrease == null) {
        break missingId;
      }

      id = R.id.text_size_increase;
      ImageButton textSizeIncrease = ViewBindings.findChildViewById(rootView, id);
      if (textSizeIncrease == null) {
        break missingId;
      }

      id = R.id.text_size_indicator;
      TextView textSizeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textSizeIndicator == null) {
        break missingId;
      }

      id = R.id.tts_label;
      TextView ttsLabel = ViewBindings.findChildViewById(rootView, id);
      if (ttsLabel == null) {
        break missingId;
      }

      id = R.id.tts_switch;
      SwitchCompat ttsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ttsSwitch == null) {
        break missingId;
      }

      id = R.id.tts_voice_button;
      Button ttsVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (ttsVoiceButton == null) {
        break missingId;
      }

      id = R.id.tts_voice_holder;
      ConstraintLayout ttsVoiceHolder = ViewBindings.findChildViewById(rootView, id);
      if (ttsVoiceHolder == null) {
        break missingId;
      }

      id = R.id.tts_voice_label;
      TextView ttsVoiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (ttsVoiceLabel == null) {
        break missingId;
      }

      id = R.id.view_select_buttons;
      ConstraintLayout viewSelectButtons = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectButtons == null) {
        break missingId;
      }

      // rootView is cast again for the first argument. Together with settingDialogContainer this
      // passes the same object twice, so getRoot() == settingDialogContainer holds.
      return new DialogReaderTextSettingsBinding((ConstraintLayout) rootView, changeVoiceButton,
          displayModeContainer, displayModeInvertedButton, displayModeSepiaButton,
          displayModeWhiteButton, fontButtonsContainer, fontButtonsScrollview, guideline4,
          lineHeightDecrease, lineHeightIncrease, lineHeightIndicator, lineWidthDecrease,
          lineWidthIncrease, lineWidthIndicator, settingDialogContainer, settingTabButtonText,
          settingTabButtonTheme, settingTabContainerText, settingTabContainerTheme,
          settingTabIndicatorText, settingTabIndicatorTheme, textSizeDecrease, textSizeIncrease,
          textSizeIndicator, ttsLabel, ttsSwitch, ttsVoiceButton, ttsVoiceHolder, ttsVoiceLabel,
          viewSelectButtons);
    }
    // Reached only by a break. The stored int becomes its full package:type/entry resource name;
    // for example, a layout lacking tts_voice_label yields a message ending in that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
