/*
 * Watches an EditText and, on each insertion, passes just the inserted range to the shared
 * EmojiRegistry once its load state is 1. In states 0 and 3 it registers an EditTextInitCallback
 * for the field with the registry instead. That callback is created lazily and reused on later
 * calls. State 2 does nothing. Edits in the layout editor preview, deletions and text that is not
 * Spannable are skipped. The static reprocess runs the registry over the whole field and then puts
 * the selection back.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher for {@link EditText}s to monitor their input and process emojis.
 */
public final class EmojiTextWatcher implements TextWatcher {

    /**
     * Whether text changes are processed.
     */
    public boolean enabled;

    /**
     * The constructor sets this to false, so processing also needs EmojiRegistry.instance to be
     * non-null.
     */
    public final boolean forceEnabled;
    public final EditText editText;
    public EditTextInitCallback emojiTextWatcher;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        forceEnabled = false;
        enabled = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Intentionally empty.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // isInEditMode is true in the layout editor preview, where no registry work should run.
        if (editText.isInEditMode()) {
            return;
        }
        // delete events are a no-op for us
        if (before > count) {
            // before > count means fewer characters arrived than were replaced, as when 3
            // characters become 1. A same-length replacement still falls through and is processed.
            return;
        }

        if (enabled && (forceEnabled || EmojiRegistry.instance != null)
                && s instanceof Spannable) {
            final Spannable spannable = (Spannable) s;
            final int loadState = EmojiRegistry.get().getLoadState();
            // State 1 processes right away; states 0 and 3 wait for initialization.
            switch (loadState) {
                case 1:
                    final EmojiRegistry registry = EmojiRegistry.get();
                    // Only the new characters are processed: pasting 2 characters at offset 4
                    // gives the range 4 to 6.
                    registry.process(start, start + count, spannable);
                    break;
                case 0:
                case 3:
                    final EmojiRegistry registryWithCallback = EmojiRegistry.get();
                    if (emojiTextWatcher == null) {
                        // Built once per watcher, so repeated edits before initialization register
                        // the same callback object rather than a new one each time.
                        emojiTextWatcher = new EditTextInitCallback(editText);
                    }
                    registryWithCallback.registerInitCallback(emojiTextWatcher);
                    break;
                case 2:
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Intentionally empty.
    }

    /**
     * Reprocesses the whole text of the field once the state is 1.
     */
    public static void reprocess(
            final EditText editText,
            final int replaceStrategy) {
        if (1 == replaceStrategy
                && editText != null
                && editText.isAttachedToWindow()) {
            final Editable editable = editText.getEditableText();
            // The selection is captured before processing and reapplied afterwards. A side that
            // reads as negative is not restored.
            final int cursorPosition = Selection.getSelectionStart(editable);
            final int endPosition = Selection.getSelectionEnd(editable);
            final EmojiRegistry registry = EmojiRegistry.get();
            // A null editable gives an end of 0, so no range is processed.
            registry.process(0,
                    editable == null ? 0 : editable.length(),
                    editable);
            if (cursorPosition >= 0 && endPosition >= 0) {
                // Restore as much of the previous selection as is valid.
                Selection.setSelection(editable, cursorPosition, endPosition);
            } else if (cursorPosition >= 0) {
                Selection.setSelection(editable, cursorPosition);
            } else if (endPosition >= 0) {
                Selection.setSelection(editable, endPosition);
            }
        }
    }
}
