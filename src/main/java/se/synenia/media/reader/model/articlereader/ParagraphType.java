/*
 * Maps paragraph type names to enum constants, each holding the factory that creates the matching
 * document fragment. fromName translates a lower-case name and returns INVALID for any name it
 * does not know. Callers then fetch the factory with getFragmentFactory and call create with the
 * HTML, the paragraph index and the root view group. The heading, lead, body and byline constants
 * build a FragmentParagraph tagged with their own type and ignore root. VIGNETTE and QUOTE use
 * VignetteQuoteFragmentFactory, which is selected by an integer kind and passes root through.
 */
package se.synenia.media.reader.model.articlereader;

import android.view.ViewGroup;

public enum ParagraphType {

    /**
     * Holds no factory, so getFragmentFactory returns null for it and callers must check before
     * calling create.
     */
    INVALID(null),

    // Headings
    HEADING1(new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.HEADING1, htmlString, paragraphIndex);
        }
    }),

    HEADING2 (new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.HEADING2, htmlString, paragraphIndex);
        }
    }),

    HEADING3 (new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.HEADING3, htmlString, paragraphIndex);
        }
    }),

    HEADING4 (new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.HEADING4, htmlString, paragraphIndex);
        }
    }),

    HEADING5 (new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.HEADING5, htmlString, paragraphIndex);
        }
    }),

    HEADING6 (new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.HEADING6, htmlString, paragraphIndex);
        }
    }),

    // Text
    LEAD(new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.LEAD, htmlString, paragraphIndex);
        }
    }),

    BODY(new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.BODY, htmlString, paragraphIndex);
        }
    }),

    BYLINE(new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.BYLINE, htmlString, paragraphIndex);
        }
    }),

    // Special text cases
    VIGNETTE(new VignetteQuoteFragmentFactory(0)),
    QUOTE(new VignetteQuoteFragmentFactory(1)),

    CAPTION(new FragmentFactory() {
        @Override
        public DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root) {
            return new FragmentParagraph(ParagraphType.BODY, htmlString, paragraphIndex);
        }
    });



    private final FragmentFactory fragmentFactory;

    ParagraphType(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    public static ParagraphType fromName(String name) {
        // Matching is exact and case-sensitive, so "Body" or " body" falls through to INVALID; a
        // null name throws NullPointerException from the string switch.
        switch (name) {
            case "heading1":
                return HEADING1;
            case "heading2":
                return HEADING2;
            case "heading3":
                return HEADING3;
            case "heading4":
                return HEADING4;
            case "heading5":
                return HEADING5;
            case "heading6":
                return HEADING6;

            case "lead":
                return LEAD;
            case "body":
                return BODY;
            case "byline":
                return BYLINE;
            case "vignette":
                return VIGNETTE;
            case "quote":
                return QUOTE;
            case "caption":
                return CAPTION;

            default:
                return INVALID;
        }
    }

    /**
     * Returns null for INVALID; every other constant returns its own factory instance.
     */
    public FragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }
}
