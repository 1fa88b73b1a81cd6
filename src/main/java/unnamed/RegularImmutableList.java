/*
 * Immutable list that keeps the given array without copying it and answers get by indexing it;
 * EMPTY wraps a zero-length array.
 */
package unnamed;

public final class RegularImmutableList extends ImmutableListIterator {
  public final Object[] elements;

  public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0]);

  public RegularImmutableList(Object[] elements) {
    super(elements.length, 0);
    this.elements = elements;
  }

  @Override
  public final Object get(int index) { return this.elements[index]; }
}
