/*
 * Forwards size changes and size-step changes to the wrapped AppCompatTextView through its static
 * access methods, passing each value unchanged.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

public final class TextViewSizeListener extends ViewHolderBase {
    public final AppCompatTextView textView;

    public TextViewSizeListener(AppCompatTextView appCompatTextView) {
        super(appCompatTextView);
        this.textView = appCompatTextView;
    }

    @Override
    public final void onSizeChanged(int i) {
        AppCompatTextView.access$1001(this.textView, i);
    }

    @Override
    public final void onSizeStepChanged(int i) {
        AppCompatTextView.access$1101(this.textView, i);
    }
}
