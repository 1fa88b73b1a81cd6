package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields, as IntRange, the pieces of source.input between the delimiters its function finds. The
 * function gets the input and the index to search from (an Integer) and returns the next match as
 * int[] {index, length}, or null when there is none. An empty match moves the search on by one.
 */
public final class ChainIterator implements Iterator {
    public final SplitSequence source;
    /** Start of the next piece, or -1 after the last one. */
    public int start;
    public int searchFrom;

    public ChainIterator(SplitSequence source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return start >= 0;
    }

    @Override
    public Object next() {
        if (start < 0) {
            throw new NoSuchElementException();
        }
        CharSequence input = source.input;
        int[] match = searchFrom > input.length() ? null
                : (int[]) source.getDelimitersOrNull.apply(input, searchFrom);
        IntRange piece;
        if (match == null) {
            piece = new IntRange(start, input.length() - 1, 1);
            start = -1;
        } else {
            piece = new IntRange(start, match[0] - 1, 1);
            start = match[0] + match[1];
            searchFrom = start + (match[1] == 0 ? 1 : 0);
        }
        return piece;
    }
}
