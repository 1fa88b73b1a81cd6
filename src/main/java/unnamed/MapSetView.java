/*
 * Set view over a map, its role chosen by kind: 0 shows a MapBase's entries, 1 shows its keys, and
 * any other value shows an ArrayMap's entries. For MapBase, each operation goes to the map's
 * delegateMap when one is present. Otherwise it works on the map's own hash table and its key,
 * value and entry arrays. The ArrayMap view iterates with MapEntryIterator and lets AbstractSet
 * handle contains, remove and clear through that iterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapSetView extends AbstractSet {
   public final Map backing;
   public final byte kind;

   public MapSetView(Map backing, byte kind) {
      super();
      this.kind = kind;
      this.backing = backing;
   }

   @Override
   public final Iterator iterator() {
      byte kind = this.kind;
      Map backing = this.backing;
      switch (kind) {
         case 0: {
            MapBase map = (MapBase)backing;
            Map delegate = map.delegateMap();
            // Without a delegate, ArraySetIterator walks the map itself, built with 1 for this
            // entry view and with 0 for the key view below.
            return delegate != null ? delegate.entrySet().iterator() : new ArraySetIterator(map, (byte)1);
         }
         case 1: {
            MapBase map = (MapBase)backing;
            Map delegate = map.delegateMap();
            return delegate != null ? delegate.keySet().iterator() : new ArraySetIterator(map, (byte)0);
         }
         default:
            return new MapEntryIterator((ArrayMap)backing);
      }
   }

   @Override
   public final int size() {
      int kind = this.kind;
      Map backing = this.backing;
      int size;
      switch (kind) {
         case 0:
            size = ((MapBase)backing).size();
            break;
         case 1:
            size = ((MapBase)backing).size();
            break;
         default:
            // Read from ArrayMap's size field rather than through a method.
            size = ((ArrayMap)backing).size;
      }

      return size;
   }

   @Override
   public void clear() {
      byte kind = this.kind;
      Map backing = this.backing;
      switch (kind) {
         case 0:
            ((MapBase)backing).clear();
            break;
         case 1:
            ((MapBase)backing).clear();
            break;
         default:
            // AbstractCollection.clear removes entry by entry through MapEntryIterator.remove.
            super.clear();
      }

   }

   @Override
   public boolean contains(Object o) {
      byte kind = this.kind;
      Map backing = this.backing;
      switch (kind) {
         case 0: {
            MapBase map = (MapBase)backing;
            Map delegate = map.delegateMap();
            boolean contains;
            if (delegate != null) {
               contains = delegate.entrySet().contains(o);
            } else {
               // The key must be present and the value at its index equal by Checks.areEqual; e.g.
               // the entry k=1 is not contained when k maps to 2.
               if (o instanceof Map.Entry) {
                  Map.Entry entry = (Map.Entry)o;
                  int index = map.indexOf(entry.getKey());
                  if (index != -1 && Checks.areEqual(map.valueArray()[index], entry.getValue())) {
                     return true;
                  }
               }

               contains = false;
            }

            return contains;
         }
         case 1:
            return ((MapBase)backing).containsKey(o);
         default:
            // AbstractCollection.contains calls the argument's equals on each entry the iterator
            // yields.
            return super.contains(o);
      }
   }

   @Override
   public boolean remove(Object o) {
      byte kind = this.kind;
      boolean removed = false;
      Map backing = this.backing;
      switch (kind) {
         case 0: {
            MapBase map = (MapBase)backing;
            Map delegate = map.delegateMap();
            if (delegate != null) {
               removed = delegate.entrySet().remove(o);
            } else if (o instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry)o;
               if (!map.needsAllocation()) {
                  int mask = map.hashMask();
                  Object key = entry.getKey();
                  Object value = entry.getValue();
                  Object table = map.table;
                  Objects.requireNonNull(table);
                  // Removes only when the lookup on key and value under the hash mask yields an
                  // index other than -1. moveLastEntry then runs for that index, size drops by one
                  // and modCount rises by 32.
                  int index = HashTables.removeEntry(key, value, mask, table, map.entryArray(), map.keyArray(), map.valueArray());
                  if (index != -1) {
                     map.moveLastEntry(index, mask);
                     map.size--;
                     map.modCount += 32;
                     removed = true;
                  }
               }
            }

            return removed;
         }
         case 1: {
            MapBase map = (MapBase)backing;
            Map delegate = map.delegateMap();
            if (delegate != null) {
               removed = delegate.keySet().remove(o);
            } else if (map.removeKey(o) != MapBase.NOT_FOUND) {
               removed = true;
            }

            return removed;
         }
         default:
            // AbstractCollection.remove finds the first equal entry through the iterator and
            // removes it there.
            return super.remove(o);
      }
   }
}
