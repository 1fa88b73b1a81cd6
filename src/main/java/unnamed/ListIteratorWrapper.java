/*
 * Adapts one iterator into another: subclasses supply transform, while hasNext, next and remove
 * pass straight through to the wrapped iterator.
 */
package unnamed;

import java.util.Iterator;

/** Iterator that hands out transform applied to each element of iterator. */
public abstract class ListIteratorWrapper implements Iterator {
    public final Iterator iterator;

    public ListIteratorWrapper(Iterator iterator) {
        this.iterator = iterator;
    }

    public abstract Object transform(Object element);

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        return transform(iterator.next());
    }

    @Override
    public final void remove() {
        // Removes the underlying element, not the transformed value.
        iterator.remove();
    }
}
