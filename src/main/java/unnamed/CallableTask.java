/*
 * Runs one repository load, typically on a worker thread since it is a Callable. It first has
 * workerHolder.holder ensure it is open, then reads that holder's SessionRepository, checks it is
 * non-null and passes the three strings to it. The workCycle value picks between loadPrimary and
 * loadSecondary. All fields are final and set once by the constructor, so one instance always
 * performs the same call.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CallableTask implements Callable {
    public final int workCycle;
    public final String front;
    public final String middle;
    public final String rear;
    public final WorkerHolder workerHolder;

    public CallableTask(WorkerHolder workerHolder, String front, String middle, String rear, int workCycle) {
        this.workCycle = workCycle;
        this.workerHolder = workerHolder;
        this.front = front;
        this.middle = middle;
        this.rear = rear;
    }

    @Override
    public final Object call() {
        // workCycle 0 and 1 both go to loadPrimary; 2 and every other value, negatives included,
        // go to loadSecondary.
        switch (this.workCycle) {
            case 0: {
                // ensureOpen runs before the repository field is read, so the repository is only
                // taken from a holder that has been opened.
                this.workerHolder.holder.ensureOpen();
                SessionRepository sessionRepository = this.workerHolder.holder.repository;
                Preconditions3.checkNotNull(sessionRepository);
                return sessionRepository.loadPrimary(this.front, this.middle, this.rear);
            }
            case 1: {
                this.workerHolder.holder.ensureOpen();
                SessionRepository sessionRepository2 = this.workerHolder.holder.repository;
                Preconditions3.checkNotNull(sessionRepository2);
                return sessionRepository2.loadPrimary(this.front, this.middle, this.rear);
            }
            case 2: {
                this.workerHolder.holder.ensureOpen();
                SessionRepository sessionRepository3 = this.workerHolder.holder.repository;
                Preconditions3.checkNotNull(sessionRepository3);
                return sessionRepository3.loadSecondary(this.front, this.middle, this.rear);
            }
            default: {
                this.workerHolder.holder.ensureOpen();
                SessionRepository sessionRepository4 = this.workerHolder.holder.repository;
                Preconditions3.checkNotNull(sessionRepository4);
                return sessionRepository4.loadSecondary(this.front, this.middle, this.rear);
            }
        }
    }
}
