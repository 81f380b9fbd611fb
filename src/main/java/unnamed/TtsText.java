package unnamed;

import java.util.ArrayList;

/**
 * A text to speak, in segments whose texts together make the string the engine speaks.
 */
public final class TtsText {
    /**
     * Segments in the order their texts are spoken; the field is final, but its contents can
     * change.
     */
    public final ArrayList segments = new ArrayList();
}
