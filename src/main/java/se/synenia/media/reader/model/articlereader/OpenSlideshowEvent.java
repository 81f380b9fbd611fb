/*
 * Carries a document fragment through the EventBus; the video reference posts one holding itself
 * when its play button is clicked.
 */
package se.synenia.media.reader.model.articlereader;

public class OpenSlideshowEvent {

    private DocumentFragment documentFragment;

    public OpenSlideshowEvent(DocumentFragment documentFragment) {
        this.documentFragment = documentFragment;
    }

    public DocumentFragment getDocumentFragment() {
        return documentFragment;
    }
}
