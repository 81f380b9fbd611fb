/*
 * Key pairing a suspend mutex with an optional event subscriber, compared by value on both.
 * subscriber starts null and is a public mutable field, so assigning it changes both equals and
 * hashCode.
 */
package unnamed;

public final class DependencyKey {
    public final SuspendMutex mutex;
    public EventSubscriber subscriber;

    public DependencyKey(SuspendMutexImpl mutex) {
        this.mutex = mutex;
        this.subscriber = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DependencyKey)) {
            return false;
        }
        DependencyKey dependencyKey = (DependencyKey) obj;
        return RuntimeChecks.areEqual(this.mutex, dependencyKey.mutex) && RuntimeChecks.areEqual(this.subscriber, dependencyKey.subscriber);
    }

    @Override
    public final int hashCode() {
        // A null subscriber counts as 0, so in that case the hash is simply mutex.hashCode() * 31.
        int hash = this.mutex.hashCode() * 31;
        EventSubscriber subscriber = this.subscriber;
        return hash + (subscriber == null ? 0 : subscriber.hashCode());
    }

    @Override
    public final String toString() {
        return "Dependency(mutex=" + this.mutex + ", subscriber=" + this.subscriber + ')';
    }
}
