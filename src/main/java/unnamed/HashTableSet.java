/*
 * Immutable hash set backed by two arrays: elements keeps the members in iteration order and table
 * is an open-addressing index used only by contains. Iteration, asList and copyIntoArray read
 * elements, while hashCode returns the precomputed hash field, so all five constructor arguments
 * must describe the same members.
 */
package unnamed;

import java.util.Iterator;

public final class HashTableSet extends FrozenSet {
   public final transient Object[] elements;

   public final transient int hash;

   public final transient Object[] table;

   public final transient int tableMask;

   public final transient int size;

   public static final Object[] EMPTY_ARRAY = new Object[0];
   /**
    * The empty set uses zero-length arrays; contains checks table.length first, so the mask is
    * never applied to an empty table.
    */
   public static final HashTableSet EMPTY = new HashTableSet(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);

   public HashTableSet(int hash, int tableMask, int size, Object[] elements, Object[] table) {
      this.elements = elements;
      this.hash = hash;
      this.table = table;
      this.tableMask = tableMask;
      this.size = size;
   }

   @Override
   public final int copyIntoArray(Object[] dest, int offset) {
      Object[] elements = this.elements;
      int size = this.size;
      // Copies the first size elements and returns the next free index; offset 3 with four members
      // returns 7.
      System.arraycopy(elements, 0, dest, offset, size);
      return offset + size;
   }

   @Override
   public final Object[] internalArray() {
      return this.elements;
   }

   @Override
   public final boolean contains(Object target) {
      if (target != null) {
         Object[] table = this.table;
         if (table.length != 0) {
            int mask = tableMask;
            // Probing starts at the smeared hash and wraps through the mask; only a null slot ends
            // a miss, so the table needs at least one empty slot for a search for an absent target
            // to terminate.
            int index = ClassRef.smear(target);

            // Open addressing with linear probing
            while(true) {
               index &= mask;
               Object entry = table[index];
               if (entry == null) {
                  return false;
               }

               if (entry.equals(target)) {
                  return true;
               }
               ++index;
            }
         }
      }

      return false;
   }

   @Override
   public final int elementCount() {
      return this.size;
   }

   @Override
   public final int internalArrayStart() {
      return 0;
   }

   @Override
   public final boolean isPartialView() {
      return false;
   }

   @Override
   public final ImmutableListIterator unmodifiableIterator() {
      return this.asImmutableList().listIterator(0);
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }

   @Override
   public final Iterator iterator() {
      return this.unmodifiableIterator();
   }

   @Override
   public final FrozenList asList() {
      return FrozenList.create(this.elements, this.size);
   }

   @Override
   public final int size() {
      return this.size;
   }
}
