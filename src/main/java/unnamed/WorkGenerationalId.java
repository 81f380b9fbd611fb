/*
 * Value key that pairs a work spec id with a generation number. Equality and hashing use both
 * fields, so the same id at two generations gives two distinct keys.
 */
package unnamed;

public final class WorkGenerationalId {
   public final int generation;
   public final String workSpecId;

   public WorkGenerationalId(String workSpecId, int generation) {
      // A null id is rejected here, which is why hashCode can call workSpecId.hashCode() without a
      // check.
      Checks.checkParameterNotNull(workSpecId, "workSpecId");
      this.workSpecId = workSpecId;
      this.generation = generation;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof WorkGenerationalId)) {
         return false;
      } else {
         WorkGenerationalId that = (WorkGenerationalId)other;
         boolean result;
         if (!Checks.areEqual(this.workSpecId, that.workSpecId)) {
            result = false;
         } else if (this.generation != that.generation) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
   }

   @Override
   public final int hashCode() {
      // Example: for workSpecId "a" (hash 97) and generation 2, the hash is 97 * 31 + 2 = 3009.
      return this.workSpecId.hashCode() * 31 + this.generation;
   }

   @Override
   public final String toString() {
      return "WorkGenerationalId(workSpecId=" + this.workSpecId + ", generation=" + this.generation + ')';
   }
}
