/*
 * Wraps the android.media.AudioAttributes.Builder held in the inherited field a. Both usage
 * setters set usage 1 and return this for chaining, and build2 builds the result into an
 * AudioAttributesImplApi26.
 */
package unnamed;

import android.media.AudioAttributes;

import androidx.media.AudioAttributesImpl;
import androidx.media.AudioAttributesImplApi26;

public final class AudioAttributesBuilderApi26 extends ViewHolderBase {
    @Override // unnamed.ViewHolderBase
    public final AudioAttributesImpl build2() {
        return new AudioAttributesImplApi26(((AudioAttributes.Builder) this.a).build());
    }

    @Override // unnamed.ViewHolderBase
    public final kh setUsageMedia() {
        ((AudioAttributes.Builder) this.a).setUsage(1);
        return this;
    }

    @Override // unnamed.ViewHolderBase
    public final ViewHolderBase setUsageMediaBase() {
        ((AudioAttributes.Builder) this.a).setUsage(1);
        return this;
    }

    public AudioAttributesBuilderApi26(int i) {
        super(i);
    }
}
