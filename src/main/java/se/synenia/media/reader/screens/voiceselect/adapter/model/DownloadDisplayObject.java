package se.synenia.media.reader.screens.voiceselect.adapter.model;

/**
 * Row data for the "downloading voices" row; all such rows are equal.
 */
public class DownloadDisplayObject implements VoiceSelectDisplayObject {

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadDisplayObject;
    }

    @Override
    public int hashCode() {
        // Every instance has the same hash, which matches equals treating all instances as equal.
        return DownloadDisplayObject.class.hashCode();
    }
}
