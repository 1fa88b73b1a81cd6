/*
 * Walks the positions with a cursor, position, and asks the subclass for each element by its
 * index. next() reads at position and then advances it, while previous() first steps back and then
 * reads, so calling next and then previous returns the same element twice.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Read-only list iterator over the positions 0 to size - 1; subclasses supply the element at a
 * position. add, set and remove throw UnsupportedOperationException.
 */
public abstract class ImmutableListIterator implements ListIterator {
    /**
     * Fixed at construction: hasNext compares against this value, not against the source's current
     * size.
     */
    public final int size;
    public int position;

    public ImmutableListIterator(int size, int position) {
        this.size = size;
        this.position = position;
    }

    public abstract Object get(int index);

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final Object next() {
        // At the end it throws NoSuchElementException instead of calling get out of range.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return get(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return get(--position);
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
