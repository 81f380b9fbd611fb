/*
 * Suspension frame that stores the resumed result and calls its owner's process method again,
 * passing itself and two null arguments.
 */
package unnamed;

public final class StateContinuation extends SuspendFrame {
   public Object result;
   public int label;
   public final SuspendingSource owner;
   public Object value;
   public Object extra;
   public SuspendingSource flow;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the top bit of label and keeps the resume-point bits below it.
      this.label |= -2147483648;
      return this.owner.process(this, null, null);
   }

   public StateContinuation(SuspendingSource owner, Resumable completion) {
      super(completion);
      this.owner = owner;
   }
}
