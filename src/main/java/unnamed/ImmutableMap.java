/*
 * Base for read-only maps whose entries live in a HashMapBase table, where keys are read from
 * offset 0 and values from offset 1. copyOf returns an existing unsorted ImmutableMap as is; any
 * other map is copied through an ImmutableMapBuilder. The entry, key and value views are built on
 * first request and cached in transient fields. Every mutator throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public abstract class ImmutableMap implements Map, Serializable {
  /**
   * These caches are transient, so after deserialization they start null and the views are rebuilt
   * on first use.
   */
  public transient ImmutableEntrySet entrySetCache;
  public transient MapKeySet keySetCache;
  public transient ArraySlice valuesCache;

  public static ImmutableMap copyOf(Map map) {
    // A SortedMap is always copied, even if it is also an ImmutableMap.
    if (map instanceof ImmutableMap && !(map instanceof SortedMap)) {
      return (ImmutableMap) map;
    }
    Set set = map.entrySet();
    boolean hasEntries = set != null;
    int expectedSize = hasEntries ? set.size() : 4;
    ImmutableMapBuilder builder = new ImmutableMapBuilder(expectedSize);
    if (hasEntries) {
      // The builder stores a key and a value per entry, so 3 entries need 6 slots; the array is
      // grown once here rather than during the puts.
      int requiredLength = set.size() * 2;
      Object[] entries = builder.entries;
      if (requiredLength > entries.length) {
        builder.entries =
            Arrays.copyOf(entries, ArrayGrowth.grow(entries.length, requiredLength));
      }
    }
    for (Map.Entry entry : (Set<Map.Entry>) set) {
      builder.put(entry.getKey(), entry.getValue());
    }
    return builder.build();
  }

  @Override
  public final ImmutableSet entrySet() {
    ImmutableEntrySet cached = this.entrySetCache;
    if (cached == null) {
      HashMapBase base = (HashMapBase) this;
      // The view is created once and reused; every subclass is assumed to be a HashMapBase.
      return this.entrySetCache = new ImmutableEntrySet(base, base.table, base.size);
    }
    return cached;
  }

  @Override
  public abstract Object get(Object key);

  @Override
  public final ImmutableSet keySet() {
    MapKeySet cached = this.keySetCache;
    if (cached == null) {
      HashMapBase base = (HashMapBase) this;
      int size = base.size;
      Object[] table = base.table;
      ArraySlice slice = new ArraySlice(table, 0, size);
      return this.keySetCache = new MapKeySet(base, slice);
    }
    return cached;
  }

  @Override
  public final void clear() { throw new UnsupportedOperationException(); }
  @Override
  public final boolean containsKey(Object key) { return get(key) != null; }
  @Override
  public final boolean containsValue(Object value) { return values().contains(value); }

  @Override
  public final ImmutableCollectionBase values() {
    ArraySlice cached = this.valuesCache;
    if (cached == null) {
      HashMapBase base = (HashMapBase) this;
      int size = base.size;
      Object[] table = base.table;
      // The value view reads the same table as the key view, starting at offset 1 instead of 0.
      return this.valuesCache = new ArraySlice(table, 1, size);
    }
    return cached;
  }

  @Override
  public final boolean equals(Object o) { return ArrayChecks.equalsImpl(this, o); }

  @Override
  public final Object getOrDefault(Object key, Object defaultValue) {
    Object value = get(key);
    return value != null ? value : defaultValue;
  }

  @Override
  public final int hashCode() { return ClassRef.hashImpl(entrySet()); }
  @Override
  public final boolean isEmpty() { return ((HashMapBase) this).size() == 0; }
  @Override
  public final Object put(Object key, Object value) { throw new UnsupportedOperationException(); }
  @Override
  public final void putAll(Map map) { throw new UnsupportedOperationException(); }
  @Override
  public final Object remove(Object key) { throw new UnsupportedOperationException(); }
  @Override
  public final String toString() { return ArrayChecks.toStringImpl(this); }
}
