/*
 * A section header row of the voice picker, compared by its text, so two headers with the same
 * text count as the same row.
 */
package se.synenia.media.reader.screens.voiceselect.adapter.model;

import java.util.Objects;

/**
 * Row data for a section header.
 */
public class HeaderDisplayObject implements VoiceSelectDisplayObject {

    private final String text;

    public HeaderDisplayObject(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses getClass rather than instanceof, so an instance of a subclass never equals a
        // HeaderDisplayObject.
        if (o == null || getClass() != o.getClass()) return false;

        return Objects.equals(text, ((HeaderDisplayObject) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }
}
