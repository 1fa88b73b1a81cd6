/*
 * Comparator that reverses a wrapped OrderedComparator by swapping the arguments, so compare(a, b)
 * gives what the wrapped one gives for (b, a). reverse unwraps rather than wrapping twice.
 */
package unnamed;

import java.io.Serializable;

public final class ReversedComparator extends OrderedComparator implements Serializable {
   public final OrderedComparator comparator;

   public ReversedComparator(OrderedComparator comparator) {
      super(0);
      this.comparator = comparator;
   }

   @Override
   public int compare(Object first, Object second) {
      return this.comparator.compare(second, first);
   }

   @Override
   public OrderedComparator reverse() {
      return this.comparator;
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         if (other instanceof ReversedComparator) {
            ReversedComparator reversed = (ReversedComparator)other;
            return this.comparator.equals(reversed.comparator);
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      // Negated so that it differs from the source's hash, except when that hash is 0 or
      // Integer.MIN_VALUE.
      return -this.comparator.hashCode();
   }

   @Override
   public String toString() {
      return this.comparator + ".reverse()";
   }
}
