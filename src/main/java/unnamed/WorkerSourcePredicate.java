/*
 * Singleton one-argument function that returns true when the value is a WorkerSource and false for
 * anything else, null included.
 */
package unnamed;

public final class WorkerSourcePredicate extends ArityLambda implements UnaryFunction {
   public static final WorkerSourcePredicate INSTANCE = new WorkerSourcePredicate(1);

   public WorkerSourcePredicate(int arity) {
      super(arity);
   }

   @Override
   public final Object invoke(Object value) {
      boolean result;
      if (value instanceof WorkerSource) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
