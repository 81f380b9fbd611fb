/*
 * Wraps one serializable payload for two callbacks: openReader passes it as a String, with the
 * template name, to TemplateCache$1.openTemplateReader; onTextView passes it as an int[] to
 * ArticleUtil.countWords.
 */
package se.synenia.media.reader.utils;

import android.text.Spanned;

import java.io.FileNotFoundException;
import java.io.Reader;
import java.io.Serializable;

import se.synenia.media.reader.model.articlereader.OnTextViewCallback;
import se.synenia.media.reader.widget.ReaderTextView;

import com.samskivert.mustache.Mustache;

public final class PayloadBridge implements Mustache.TemplateLoader, OnTextViewCallback {
    /**
     * Only the method whose cast matches the payload's runtime type avoids a ClassCastException.
     */
    public final Serializable payload;

    public PayloadBridge(Serializable serializable) {
        this.payload = serializable;
    }

    @Override // unnamed.ReaderSource
    public final Reader openReader(String str) throws FileNotFoundException {
        return TemplateCache$1.openTemplateReader((String) this.payload, str);
    }

    @Override // se.synenia.media.reader.model.articlereader.OnTextViewCallback
    public final void onTextView(int i, Spanned spanned, ReaderTextView readerTextView) {
        ArticleUtil.countWords((int[]) this.payload, i, spanned, readerTextView);
    }
}
