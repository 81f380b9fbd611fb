/*
 * Holds the views of the fragment_date_picker_dialog layout: a LinearLayout root with a TextView,
 * a DatePicker and two buttons. Both inflate methods end in bind, which checks four children in
 * the order clear_button, date_picker, save_button, title_text and throws naming the first one
 * absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentDatePickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up: bind passes the root itself here, so archivePage and getRoot() return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout archivePage;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView titleText;

  private FragmentDatePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout archivePage, @NonNull Button clearButton,
      @NonNull DatePicker datePicker, @NonNull Button saveButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.archivePage = archivePage;
    this.clearButton = clearButton;
    this.datePicker = datePicker;
    this.saveButton = saveButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. When attachToParent is true, parent must be non-null
    // because addView is called on it below.
    View root = inflater.inflate(R.layout.fragment_date_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatePickerDialogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // before any missing child is reported.
      LinearLayout rootView_ = (LinearLayout) rootView;
      id = R.id.clear_button;
      Button clearButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.date_picker;
      // The view under date_picker must be a DatePicker. Another type fails with
      // ClassCastException rather than the missing-view error.
      DatePicker datePicker = (DatePicker) ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new FragmentDatePickerDialogBinding(rootView_, rootView_, clearButton, datePicker,
          saveButton, titleText);
    }
    // Example: with clear_button and date_picker present but save_button absent, id is
    // R.id.save_button, so title_text is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
