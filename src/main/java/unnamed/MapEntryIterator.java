/*
 * Iterates an ArrayMap by position and is itself the Map.Entry: next returns this same object, so
 * an entry reads whatever the current index holds and changes as soon as the iterator moves. Keys
 * come from keyAt and values from valueAt, while setValue writes the shared array directly. Entry
 * methods need a current entry, which next sets and remove clears; otherwise they go to
 * ArgumentChecks.error.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapEntryIterator implements Iterator, java.util.Map.Entry {
   public final ArrayMap map;
   /**
    * Current entry; it is -1 before the first next, which moves it to 0.
    */
   public int index;
   /**
    * Last valid index, lowered on each remove instead of re-reading the map size; e.g. 3 entries
    * give 2, so next succeeds for 0, 1 and 2.
    */
   public int lastIndex;
   /**
    * Cleared by remove, so a second remove needs another next first.
    */
   public boolean entryValid;

   public MapEntryIterator(ArrayMap map) {
      this.map = map;
      this.lastIndex = map.size - 1;
      this.index = -1;
   }

   @Override
   public boolean hasNext() {
      if (this.index < this.lastIndex) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void remove() {
      if (this.entryValid) {
         this.map.removeAt(this.index);
         // Both indices step back by one, so the following next returns the same position again
         // and iteration still ends at the new last entry.
         --this.index;
         --this.lastIndex;
         this.entryValid = false;
      } else {
         Assertions.illegalState();
      }
   }

   @Override
   public Object next() {
      if (this.hasNext()) {
         ++this.index;
         this.entryValid = true;
         return this;
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public final Object getKey() {
      Object result = null;
      if (this.entryValid) {
         result = this.map.keyAt(this.index);
      } else {
         ArgumentChecks.error("This container does not support retaining Map.Entry objects");
      }

      return result;
   }

   @Override
   public final Object getValue() {
      Object result = null;
      if (this.entryValid) {
         result = this.map.valueAt(this.index);
      } else {
         ArgumentChecks.error("This container does not support retaining Map.Entry objects");
      }

      return result;
   }

   @Override
   public Object setValue(Object value) {
      Object result = null;
      if (this.entryValid) {
         // Keys and values alternate in the backing array.
         int valIndex = (this.index << 1) + 1;
         ArrayMap wrapper = this.map;
         // For entry 2 the value is cell 5 and the key is cell 4; the old value is returned.
         Object previous = wrapper.array[valIndex];
         wrapper.array[valIndex] = value;
         result = previous;
      } else {
         ArgumentChecks.error("This container does not support retaining Map.Entry objects");
      }

      return result;
   }

   @Override
   public boolean equals(Object other) {
      boolean pass;
      entriesEqual: {
         if (this.entryValid) {
            if (!(other instanceof Map.Entry)) {
               return false;
            }

            Map.Entry entry = (Map.Entry)other;
            Object key = entry.getKey();
            int index = this.index;
            ArrayMap wrapper = this.map;
            Object current = wrapper.keyAt(index);
            // Keys match when identical or equal by the given key's equals, and a null key matches
            // only a null current key; values are compared the same way below.
            if (key != current) {
               if (key == null) {
                  return false;
               }

               if (!key.equals(current)) {
                  return false;
               }
            }

            Object value = entry.getValue();
            current = wrapper.valueAt(this.index);
            if (value != current) {
               if (value == null) {
                  return false;
               }

               if (value.equals(current)) {
                  break entriesEqual;
               }

               return false;
            }

            break entriesEqual;
         } else {
            ArgumentChecks.error("This container does not support retaining Map.Entry objects");
            pass = false;
         }

         return pass;
      }

      pass = true;
      return pass;
   }

   @Override
   public int hashCode() {
      int result;
      if (this.entryValid) {
         int index = this.index;
         ArrayMap wrapper = this.map;
         Object key = wrapper.keyAt(index);
         Object value = wrapper.valueAt(this.index);
         result = 0;
         int keyHash = 0;
         if (key == null) {
            keyHash = 0;
         } else {
            keyHash = key.hashCode();
         }

         if (value != null) {
            result = value.hashCode();
         }

         // Key hash XOR value hash, with nulls as 0, as Map.Entry specifies, so the result agrees
         // with other map entries.
         result = keyHash ^ result;
      } else {
         ArgumentChecks.error("This container does not support retaining Map.Entry objects");
         result = 0;
      }

      return result;
   }

   @Override
   public String toString() {
      // Prints key=value, e.g. a=1; with no current entry, getKey fails first.
      String entryString = this.getKey() + "=" + this.getValue();
      return entryString;
   }
}
