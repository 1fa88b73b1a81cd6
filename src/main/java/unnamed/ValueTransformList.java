/*
 * Presents another list through a function without copying it: size and indexes come straight from
 * fromList, and iteration wraps fromList's own iterator at the requested start.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.function.Function;

/** Random-access view of fromList with function applied to each element. */
public final class ValueTransformList extends AbstractList implements RandomAccess {
    public final List fromList;
    public final Function function;

    public ValueTransformList(List fromList, Function function) {
        this.fromList = fromList;
        this.function = function;
    }

    @Override
    public Object get(int index) {
        // Nothing is cached, so each read runs the function again and a change in fromList shows
        // at once.
        return function.apply(fromList.get(index));
    }

    @Override
    public ListIterator listIterator(int index) {
        return new TransformedListIterator(this, fromList.listIterator(index), (byte) 1);
    }

    @Override
    public int size() {
        return fromList.size();
    }
}
