/*
 * Declares access to an AudioAttributesImpl and two methods that each return another wrapper.
 */
package unnamed;

import androidx.media.AudioAttributesImpl;

public interface AudioAttributesWrapper {
    AudioAttributesImpl getAttributes();

    AudioAttributesWrapper copyWithDefaults();

    AudioAttributesWrapper copyWithFlags();
}
