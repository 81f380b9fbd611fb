/*
 * Binds modal_button_primary, a layout that is a single Button, and exposes it both via getRoot
 * and as buyButton. inflate feeds the new view to bind, which rejects null and casts it.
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

public final class ModalButtonPrimaryBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button buyButton;

  private ModalButtonPrimaryBinding(@NonNull Button rootView, @NonNull Button buyButton) {
    this.rootView = rootView;
    this.buyButton = buyButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalButtonPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalButtonPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the Button itself rather than parent.
    View root = inflater.inflate(R.layout.modal_button_primary, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalButtonPrimaryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // buyButton and the root are the same Button; a root of another type fails here with
    // ClassCastException.
    Button buyButton = (Button) rootView;

    return new ModalButtonPrimaryBinding((Button) rootView, buyButton);
  }
}
