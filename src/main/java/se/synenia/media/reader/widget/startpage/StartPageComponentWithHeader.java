package se.synenia.media.reader.widget.startpage;

/**
 * A start page component with a header text that its parent can set.
 */
public interface StartPageComponentWithHeader {

    /**
     * Called by the parent component, which owns the header text.
     */
    void setHeaderText(String text);
}
