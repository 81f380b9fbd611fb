/*
 * Binds modal_button_secondary, a one-Button layout, handing the same Button out as getRoot and as
 * buyButton. Each inflate path ends in bind, which only checks for null and casts.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

public final class ModalButtonSecondaryBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button buyButton;

  private ModalButtonSecondaryBinding(@NonNull Button rootView, @NonNull Button buyButton) {
    this.rootView = rootView;
    this.buyButton = buyButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalButtonSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalButtonSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching inside the inflater keeps the return value the Button rather than the parent,
    // which the cast in bind relies on.
    View root = inflater.inflate(R.layout.modal_button_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalButtonSecondaryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields receive this one object; any view that is not a Button fails with
    // ClassCastException.
    Button buyButton = (Button) rootView;

    return new ModalButtonSecondaryBinding((Button) rootView, buyButton);
  }
}
