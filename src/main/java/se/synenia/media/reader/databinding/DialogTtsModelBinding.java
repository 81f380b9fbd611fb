/*
 * Holds the views of the dialog_tts_model layout in final fields, so callers reach each required
 * child without their own lookups. Both inflate methods build the view tree and pass it to bind,
 * which also serves a tree inflated elsewhere. bind looks up eight children in a fixed order,
 * casts each to its field type and throws on the first one absent, so an instance only exists with
 * every field set. The top bar is stored as a DialogTopBarBinding built from the found view, not
 * as the view itself.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTtsModelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView closeAppText;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final Button googleTtsButton;

  @NonNull
  public final TextView googleTtsText;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final TextView settingsText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final DialogTopBarBinding topBar;

  private DialogTtsModelBinding(@NonNull RelativeLayout rootView, @NonNull TextView closeAppText,
      @NonNull LinearLayout contentView, @NonNull Button googleTtsButton,
      @NonNull TextView googleTtsText, @NonNull Button settingsButton,
      @NonNull TextView settingsText, @NonNull TextView titleText,
      @NonNull DialogTopBarBinding topBar) {
    this.rootView = rootView;
    this.closeAppText = closeAppText;
    this.contentView = contentView;
    this.googleTtsButton = googleTtsButton;
    this.googleTtsText = googleTtsText;
    this.settingsButton = settingsButton;
    this.settingsText = settingsText;
    this.titleText = titleText;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTtsModelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTtsModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout parameters and the inflater
    // returns the layout's own root rather than parent. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.dialog_tts_model, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTtsModelBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.close_app_text;
      // Each cast assumes the view under this id has the field's type. A view of another type
      // fails with ClassCastException instead of the missing-view error.
      TextView closeAppText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (closeAppText == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout contentView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.google_tts_button;
      Button googleTtsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (googleTtsButton == null) {
        break missingId;
      }

      id = R.id.google_tts_text;
      TextView googleTtsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (googleTtsText == null) {
        break missingId;
      }

      id = R.id.settings_button;
      Button settingsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.settings_text;
      TextView settingsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // Reached only after the null check, so the nested bind always gets a real view.
      DialogTopBarBinding binding_topBar = DialogTopBarBinding.bind(topBar);

      return new DialogTtsModelBinding((RelativeLayout) rootView, closeAppText, contentView,
          googleTtsButton, googleTtsText, settingsButton, settingsText, titleText, binding_topBar);
    }
    // Example: with settings_text absent, id still holds R.id.settings_text, so the message names
    // that resource in its full package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
