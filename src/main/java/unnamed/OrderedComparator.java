/*
 * A Comparator base whose reverse() passes this comparator to a new ReversedComparator on each
 * call.
 */
package unnamed;

import java.util.Comparator;

public abstract class OrderedComparator implements Comparator {
    public OrderedComparator() {}

    public OrderedComparator reverse() {
        return new ReversedComparator(this);
    }

    public OrderedComparator(int i) {}
}
