/*
 * Points at one fragment of a Document by index and serves as the level pointer for that
 * fragment's text views. Its next and prev skip fragments that are not readable. The position
 * helpers hand document offsets down to the matching text view.
 */
package se.synenia.media.reader.reader;

import se.synenia.media.reader.model.articlereader.DocumentFragment;

public class FragmentPointer extends Pointer<Document, FragmentLevel, DocumentFragment> implements LevelPointer<FragmentLevel> {
    public FragmentPointer(LevelPointer<Document> documentLevelPointer, int index) {
        super(documentLevelPointer, index);
    }

    /**
     * Whether or not another fragment exists after this one.
     * @return whether or not there is a fragment after the current one
     */
    private boolean hasNext() {
        return index < parentPointer.getLevel().nodes.length - 1;
    }

    @Override
    public FragmentPointer create(LevelPointer<Document> documentParentPointer, int index) {
        // Returning this very instance when nothing changes lets next and prev detect the end by
        // identity.
        if (parentPointer == documentParentPointer && this.index == index) {
            return this;
        }
        return new FragmentPointer(documentParentPointer, index);
    }

    @Override
    public FragmentPointer next() {
        FragmentPointer nextPointer = (FragmentPointer) super.next();
        if (nextPointer == this) {
            return this;
        }

        // Stops on the last fragment even if it is unreadable, and also on a null fragment, so the
        // result is not always readable.
        while(nextPointer.hasNext() && nextPointer.fragment() != null && !nextPointer.fragment().isReadable()) {
            FragmentPointer prev = nextPointer.next();
            if (prev == nextPointer) {
                return nextPointer;
            }
            nextPointer = prev;
        }

        return nextPointer;
    }

    @Override
    public FragmentPointer prev() {
        FragmentPointer prevPointer = (FragmentPointer) super.prev();
        if (prevPointer == this) {
            return this;
        }

        // With no last-index bound, this relies on prev returning the same instance at the first
        // fragment, which may itself be unreadable.
        while(prevPointer.fragment() != null && !prevPointer.fragment().isReadable()) {
            FragmentPointer next = prevPointer.prev();
            if (next == prevPointer) {
                return prevPointer;
            }
            prevPointer = next;
        }

        return prevPointer;
    }

    @Override
    public FragmentLevel getLevel() {
        return node();
    }

    /**
     * Get the fragment referenced by this pointer. You can probably
     * use {@link FragmentPointer#content()} instead.
     * @return the DocumentFragment referenced by this pointer
     */
    public DocumentFragment fragment() {
        return content();
    }

    public int positionInDocument() {
        return positionInParent();
    }

    public TextViewPointer textViewAtPositionInFragment(int indexInFragment) {
        // indexInFragment is relative to the fragment's start, as computed by
        // Document.textViewAtPositionInDocument.
        int textViewIndex = node().nodeIndexAtPosition(indexInFragment);

        return new TextViewPointer(this, textViewIndex);
    }
}
