/*
 * Presents another list as a read-through sequential list: size comes straight from fromList, and
 * each iteration starts from fromList's own list iterator at the requested index, so nothing is
 * cached.
 */
package unnamed;

import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Function;

/** Sequential view of fromList with function applied to each element. */
public final class KeyTransformList extends AbstractSequentialList {
    public final List fromList;
    public final Function function;

    public KeyTransformList(List fromList, Function function) {
        this.fromList = fromList;
        this.function = function;
    }

    @Override
    public ListIterator listIterator(int index) {
        // The start index goes to fromList without a check, so fromList's listIterator decides how
        // an out-of-range index fails.
        return new TransformedListIterator(this, fromList.listIterator(index), (byte) 0);
    }

    @Override
    public int size() {
        return fromList.size();
    }
}
