/*
 * Holds an input char sequence and a delimiter-finding function, and builds a new ChainIterator
 * over this sequence on each iterator() call.
 */
package unnamed;

import java.util.Iterator;

public final class SplitSequence implements Sequence {
    public final BinaryFunction getDelimitersOrNull;
    public final CharSequence input;

    public SplitSequence(CharSequence input, BinaryFunction getDelimitersOrNull) {
        this.input = input;
        this.getDelimitersOrNull = getDelimitersOrNull;
    }

    @Override
    public final Iterator iterator() {
        return new ChainIterator(this);
    }
}
