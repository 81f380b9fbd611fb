/*
 * Holds the saved locals and resume label of one suspended call into v11.b, so that call can store
 * its state across a suspension and read it back.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ContinuationState extends ContinuationImpl {
    public Map L$0;
    public Iterator L$1;
    public jt3 L$2;
    public wk2 L$3;
    public Map L$4;
    public Object L$5;
    public int label;
    public Object result;
    public final v11 owner;

    public ContinuationState(v11 owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is set on label and the lower bits are kept. Then owner.b is re-entered
        // with this same object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.b(this);
    }
}
