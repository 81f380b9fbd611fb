/*
 * Each call returns a new result holding the current count and enabled flag.
 */
package unnamed;

public final class CountFlagCallable implements StateFactory {
   public boolean enabled;
   public int count;

   @Override
   public final StateResult call() {
      return new CountFlagResult(this.count, this.enabled);
   }
}
