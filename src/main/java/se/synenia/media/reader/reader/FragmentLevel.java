/*
 * Represents one DocumentFragment as a level whose children are TextViewLevels, one per text view
 * the fragment produces, in the order forEachTextView visits them. content returns the wrapped
 * fragment.
 */
package se.synenia.media.reader.reader;

import java.util.ArrayList;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.model.articlereader.DocumentFragment;

class FragmentLevel extends DocumentLevel<Document, TextViewLevel, DocumentFragment> {
    private final DocumentFragment fragment;

    public FragmentLevel(DocumentFragment fragment) {
        super(TextViewLevel.class, generateTextViewLevels(fragment));
        this.fragment = fragment;
    }

    /**
     * Built with the application context; each visited view and its spanned text form one child.
     */
    private static TextViewLevel [] generateTextViewLevels(DocumentFragment fragment) {
        ArrayList<TextViewLevel> textViewLevelArray = new ArrayList<>();

        // Generate the TextViewLevels for this DocumentFragment
        fragment.forEachTextView(
                SyneniaReaderApplication.getContext(),
                (index, spanned, view) -> textViewLevelArray.add(new TextViewLevel(view, spanned))
        );

        return textViewLevelArray.toArray(new TextViewLevel[0]);
    }

    @Override
    public DocumentFragment content() {
        return fragment;
    }
}
