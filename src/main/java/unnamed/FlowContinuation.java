/*
 * Suspension frame that stores the resumed result and calls its owner's emit again, passing itself
 * as the continuation.
 */
package unnamed;

public final class FlowContinuation extends SuspendFrame {
   public Object result;
   public int label;
   public final EmittingCollector owner;
   public Object value;
   public EmittingCollector flow;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the top bit of label and keeps the lower bits before re-entering.
      this.label |= -2147483648;
      return this.owner.emit(null, this);
   }

   public FlowContinuation(EmittingCollector owner, Resumable completion) {
      super(completion);
      this.owner = owner;
   }
}
