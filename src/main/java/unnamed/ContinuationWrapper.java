/*
 * Resumes a suspended call on target. invokeSuspend stores the resumed value in result, sets the
 * sign bit of label, and re-enters target.execute with this wrapper.
 */
package unnamed;

public final class ContinuationWrapper extends SuspendContinuation {
    public SuspendTarget owner;
    public Object result;
    public int label;
    public final SuspendTarget target;

    public ContinuationWrapper(SuspendTarget target, ContinuationHandle completion) {
        super(completion);
        this.target = target;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.target.execute(this);
    }
}
