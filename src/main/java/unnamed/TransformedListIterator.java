/*
 * ListIterator that passes each element from the wrapped iterator through the function of its
 * owning list before returning it. A kind of 0 reads KeyTransformList's function and any other
 * kind reads ValueTransformList's. Index queries go straight to the wrapped iterator, and add and
 * set throw, so the view cannot be changed through it.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

public final class TransformedListIterator extends ListIteratorWrapper implements ListIterator {
  public final byte kind;
  public final AbstractList list;

  public TransformedListIterator(AbstractList list, ListIterator iterator, byte kind) {
    super(iterator);
    this.kind = kind;
    this.list = list;
  }

  @Override
  public final Object transform(Object element) {
    AbstractList list = this.list;
    switch (this.kind) {
      // The cast depends on kind matching the list passed to the constructor; a mismatch throws
      // ClassCastException here.
      case 0:  return ((KeyTransformList) list).function.apply(element);
      default: return ((ValueTransformList) list).function.apply(element);
    }
  }

  @Override
  public final void add(Object element) { throw new UnsupportedOperationException(); }
  @Override
  public final boolean hasPrevious() { return ((ListIterator) this.iterator).hasPrevious(); }
  @Override
  public final int nextIndex() { return ((ListIterator) this.iterator).nextIndex(); }
  @Override
  public final Object previous() { return transform(((ListIterator) this.iterator).previous()); }
  @Override
  public final int previousIndex() { return ((ListIterator) this.iterator).previousIndex(); }
  @Override
  public final void set(Object element) { throw new UnsupportedOperationException(); }
}
