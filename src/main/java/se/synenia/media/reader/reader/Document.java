/*
 * Roots a hierarchy of document, fragments, text views and sentences, with CharacterPointer at the
 * bottom. The constructors build the fragment levels from nothing, from plain text as one body
 * paragraph, or as one FragmentLevel per DocumentFragment. The static helpers walk parentPointer
 * chains upward and add each level's offset to get an absolute position. The AtPositionInDocument
 * methods walk downward: each step chooses a child and subtracts that child's start, so the next
 * step works in child-relative offsets. The document is also its own level pointer, so next and
 * prev never leave it.
 */
package se.synenia.media.reader.reader;

import android.content.Context;

import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentParagraph;
import se.synenia.media.reader.model.articlereader.ParagraphType;

public class Document extends DocumentLevel<Document, FragmentLevel, Void> implements LevelPointer<Document> {
    final Context context;

    /**
     * Wraps the whole text in a single fragment holding one BODY paragraph.
     */
    private static FragmentLevel[] generateFragmentLevel(Context context, String text) {
        return new FragmentLevel[] {
                new FragmentLevel(new FragmentParagraph(ParagraphType.BODY, text, 0))
        };
    }

    private static FragmentLevel [] generateFragmentLevels(DocumentFragment [] fragments) {
        FragmentLevel [] levels = new FragmentLevel[fragments.length];
        for (int i = 0; i < fragments.length; ++i) {
            levels[i] = new FragmentLevel(fragments[i]);
        }
        return levels;
    }

    public Document(Context context) {
        super(FragmentLevel.class, new FragmentLevel[]{});
        this.context = context;
    }

    public Document(Context context, String text) {
        super(FragmentLevel.class, generateFragmentLevel(context, text));
        this.context = context;
    }

    public Document(Context context, DocumentFragment [] fragments) {
        super(FragmentLevel.class, generateFragmentLevels(fragments));
        this.context = context;
    }

    @Override
    public Void content() {
        return null;
    }

    public static Document documentOf(CharacterPointer pointer) {
        return documentOf(pointer.sentencePointer);
    }
    public static FragmentPointer fragmentOf(CharacterPointer pointer) {
        return fragmentOf(pointer.sentencePointer);
    }
    /**
     * Sums every level: a fragment at 100, a text view at 20 within it, a sentence at 5 within
     * that and character 3 give 128.
     */
    public static int positionInDocument(CharacterPointer pointer) {
        return positionInDocument(pointer.sentencePointer) + pointer.positionInSentence();
    }
    public static TextViewPointer textViewOf(CharacterPointer pointer) {
        return textViewOf(pointer.sentencePointer);
    }

    /**
     * Each helper casts parentPointer to the expected level type, so a pointer must have been
     * built within this hierarchy or the cast throws.
     */
    public static Document documentOf(SentencePointer pointer) {
        return documentOf((TextViewPointer) pointer.parentPointer);
    }
    public static FragmentPointer fragmentOf(SentencePointer pointer) {
        return fragmentOf((TextViewPointer) pointer.parentPointer);
    }
    public static int positionInDocument(SentencePointer pointer) {
        return positionInDocument((TextViewPointer) pointer.parentPointer) + pointer.positionInTextView();
    }
    public static TextViewPointer textViewOf(SentencePointer pointer) {
        return (TextViewPointer) pointer.parentPointer;
    }
    public static CharacterPointer firstCharacterOf(SentencePointer pointer) {
        return new CharacterPointer(pointer, 0);
    }
    public static SentencePointer sentenceOf(CharacterPointer pointer) {
        return pointer.sentencePointer;
    }

    public static Document documentOf(TextViewPointer pointer) {
        return documentOf((FragmentPointer) pointer.parentPointer);
    }
    public static FragmentPointer fragmentOf(TextViewPointer pointer) {
        return (FragmentPointer) pointer.parentPointer;
    }
    public static int positionInDocument(TextViewPointer pointer) {
        return positionInDocument((FragmentPointer) pointer.parentPointer) + pointer.positionInFragment();
    }

    public static Document documentOf(FragmentPointer pointer) {
        // Document's getLevel returns itself, so this yields the owning document.
        return pointer.parentPointer.getLevel();
    }
    public static int positionInDocument(FragmentPointer pointer) {
        // Delegates to the fragment pointer, which measures from its position among the document's
        // fragments.
        return pointer.positionInDocument();
    }

    @Override
    public Document getLevel() {
        return this;
    }

    @Override
    public LevelPointer<Document> next() {
        return this;
    }

    @Override
    public LevelPointer<Document> prev() {
        return this;
    }

    /**
     * Pointer to the beginning of the document. Not guaranteed to have an actual article layout behind it.
     * @return a pointer to text sentence positioned at index (0,0)
     */
    public CharacterPointer beginningOfDocument() {
        // Starts at fragment 0 and steps past unreadable fragments. The loop also stops on a null
        // fragment, or when next returns the same pointer at the last fragment, so a document with
        // only unreadable fragments ends on the last one reached.
        FragmentPointer firstFragment = fragmentAtIndex(0),
                lastFragment = null;
        while(firstFragment.fragment() != null
                && !firstFragment.fragment().isReadable()
                && !firstFragment.equals(lastFragment)) {
            lastFragment = firstFragment;
            firstFragment = firstFragment.next();
        }
        return new CharacterPointer(new SentencePointer(new TextViewPointer(firstFragment, 0), 0), 0);
    }

    public CharacterPointer characterAtPositionInDocument(int positionInDocument) {
        SentencePointer sentencePointer = sentenceAtPositionInDocument(positionInDocument);
        // Position 128 with its sentence starting at 125 gives index 3 within the sentence.
        int indexInSentence = positionInDocument - positionInDocument(sentencePointer);

        return new CharacterPointer(sentencePointer, indexInSentence);
    }

    public FragmentPointer fragmentAtIndex(int index) {
        return new FragmentPointer(this, index);
    }

    public FragmentPointer fragmentAtPositionInDocument(int positionInDocument) {
        int fragmentIndex = nodeIndexAtPosition(positionInDocument);

        return new FragmentPointer(this, fragmentIndex);
    }

    public SentencePointer sentenceAtPositionInDocument(int positionInDocument) {
        TextViewPointer textViewPointer = textViewAtPositionInDocument(positionInDocument);
        int indexInTextView = positionInDocument - positionInDocument(textViewPointer);

        return textViewPointer.sentenceAtPositionInTextView(indexInTextView);
    }

    public TextViewPointer textViewAtPositionInDocument(int positionInDocument) {
        FragmentPointer fragmentPointer = fragmentAtPositionInDocument(positionInDocument);
        // Subtracting the fragment's start gives the fragment-relative offset that
        // textViewAtPositionInFragment expects.
        int indexInFragment = positionInDocument - positionInDocument(fragmentPointer);

        return fragmentPointer.textViewAtPositionInFragment(indexInFragment);
    }
}
