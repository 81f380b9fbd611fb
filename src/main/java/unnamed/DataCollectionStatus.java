/*
 * Immutable value holding two collection states and a session sampling rate, built from a rate and
 * a bit mask, with field-wise equality, a matching hash and a readable string form.
 */
package unnamed;

public final class DataCollectionStatus {
    public final DataCollectionState performance;
    public final DataCollectionState crashlytics;
    public final double sessionSamplingRate;

    // Each set bit of the mask selects the default value of one field.
    public DataCollectionStatus(double sessionSamplingRate, int defaultsMask) {
        DataCollectionState crashlytics = null;
        DataCollectionState performance;
        // Bit 1 sets performance and bit 2 sets crashlytics to COLLECTION_ENABLED; a clear bit
        // leaves that field null. For example, mask 5 with rate 0.3 gives performance enabled,
        // crashlytics null and rate 1.0.
        if ((defaultsMask & 1) != 0) {
            performance = DataCollectionState.COLLECTION_ENABLED;
        } else {
            performance = null;
        }
        if ((defaultsMask & 2) != 0) {
            crashlytics = DataCollectionState.COLLECTION_ENABLED;
        }
        // Bit 4 replaces the passed rate with 1.0, so the argument is ignored in that case.
        double rate = (defaultsMask & 4) != 0 ? 1.0 : sessionSamplingRate;
        this.performance = performance;
        this.crashlytics = crashlytics;
        this.sessionSamplingRate = rate;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DataCollectionStatus)) {
            return false;
        } else {
            DataCollectionStatus that = (DataCollectionStatus)other;
            // States are compared by reference, so two nulls count as equal.
            if (this.performance != that.performance) {
                return false;
            } else if (this.crashlytics != that.crashlytics) {
                return false;
            } else if (!Checks.areEqual(this.sessionSamplingRate, that.sessionSamplingRate)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // A null state, which happens whenever its mask bit is clear, contributes 0 to the hash.
        int result = this.performance == null ? 0 : this.performance.hashCode();
        result = result * 31 + (this.crashlytics == null ? 0 : this.crashlytics.hashCode());
        // Folds the high and low 32 bits of the double's bit pattern together, the same mixing
        // Double.hashCode uses.
        long l1 = Double.doubleToLongBits(this.sessionSamplingRate);
        result = result * 31 + (int)(l1 ^ l1 >>> 32);
        return result;
    }

    @Override
    public String toString() {
        return "DataCollectionStatus(performance=" + this.performance + ", crashlytics=" + this.crashlytics + ", sessionSamplingRate=" + this.sessionSamplingRate + ')';
    }
}
