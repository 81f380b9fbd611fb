/*
 * Immutable display row for one voice, holding its label, id, selected state and the underlying
 * Voice.
 */
package se.synenia.media.reader.screens.voiceselect.adapter.model;

import java.util.Objects;

import se.synenia.tts.Voice;

public class VoiceDisplayObject implements VoiceSelectDisplayObject {

    public final String name;
    public final String id;
    public final boolean isSelected;
    public final Voice voice;

    public VoiceDisplayObject(String name, String id, boolean isSelected, Voice voice) {
        this.name = name;
        this.id = id;
        this.isSelected = isSelected;
        this.voice = voice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoiceDisplayObject that = (VoiceDisplayObject) o;

        // Equality and hash leave out the voice field, so two rows that differ only in their Voice
        // object count as equal, which is what the adapter's content comparison relies on.
        return isSelected == that.isSelected
                && Objects.equals(name, that.name)
                && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, id, isSelected);
    }
}
