package se.synenia.media.reader.model.articlereader;

import android.view.ViewGroup;

// Creates vignette fragments for kind 0 and quote fragments for any other kind.
final public class VignetteQuoteFragmentFactory implements FragmentFactory {

    public final int kind;

    public VignetteQuoteFragmentFactory(int i) {
        this.kind = i;
    }

    @Override
    public final DocumentFragment create(String str, int i, ViewGroup viewGroup) {
        // Only 0 selects a vignette; every other value, 1 included, creates a quote.
        switch (this.kind) {
            case 0:
                return new FragmentVignette(str, i, viewGroup);
            default:
                return new FragmentQuote(str, i, viewGroup);
        }
    }
}
