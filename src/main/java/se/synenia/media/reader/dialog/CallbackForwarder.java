/*
 * Adapts one object to two callback interfaces through a single untyped payload. As a text view
 * callback it treats the payload as a Typeface to apply, and as a one-argument function it treats
 * the payload as the login dialog and the argument as the HTTP error.
 */
package se.synenia.media.reader.dialog;

import android.graphics.Typeface;
import android.widget.TextView;

import se.synenia.domain.model.HttpError;
import se.synenia.media.reader.utils.OneArgFunction;

// Forwards text view and login error callbacks to their dialogs, carrying the needed payload.
public final class CallbackForwarder implements ReaderSettingsDialog.OnTextView, OneArgFunction {

    /**
     * Which cast runs depends on the interface the instance is called through, so a payload of the
     * other type fails with ClassCastException only when the callback fires.
     */
    public final Object payload;

    public CallbackForwarder(Object payload) {
        this.payload = payload;
    }

    @Override
    public final void onTextView(TextView textView) {
        ReaderSettingsDialog.applyTypeface((Typeface) payload, textView);
    }

    @Override
    public final void apply(Object argument) {
        LoginModalDialog.dispatchLoginError((LoginModalDialog) payload, (HttpError) argument);
    }
}
