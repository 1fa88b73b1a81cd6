/*
 * Each iterator() call builds a new ChainIterator over the same SplitSequence.
 */
package unnamed;

import java.util.Iterator;

public final class ChainIterable implements Iterable {
    public final SplitSequence source;

    public ChainIterable(SplitSequence splitSequence) {
        this.source = splitSequence;
    }

    @Override
    public final Iterator iterator() {
        return new ChainIterator(this.source);
    }
}
