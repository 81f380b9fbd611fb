package se.synenia.media.reader.screens.voiceselect.adapter.model;

/**
 * A row of the voice picker list.
 */
public interface VoiceSelectDisplayObject {
}
