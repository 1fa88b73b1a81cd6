/*
 * Splits a character sequence into lines lazily, treating a lone newline, a lone carriage return
 * or the pair of both as one break, none of which appears in the returned strings. hasNext finds
 * the end of the next line and caches it; next returns that line and moves lineStart past its
 * break. The state byte is 0 when nothing is cached, 1 when a line is ready and 2 when iteration
 * is over.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator {
    public final CharSequence input;
    public int lineEnd;
    public int lineStart;
    // Length of the line break after the current line, or -1 once the input is exhausted.
    public int breakLength;
    public byte state;

    public LineIterator(CharSequence input) {
        this.input = input;
    }

    @Override
    public boolean hasNext() {
        int nextIndex;
        byte b = this.state;
        if (b != 0) {
            return b == 1;
        }
        int i = this.breakLength;
        if (i < 0) {
            this.state = (byte) 2;
            return false;
        }
        int lineEnd = this.input.length();
        int length = this.input.length();
        int pos = this.lineStart;
        // Starts at 2 for a carriage return followed by a newline and drops to 1 for any single
        // break character.
        int breakLength = 2;
        while (true) {
            // Reaching the end makes the rest the final line, so "a\n" yields "a" and then an
            // empty line, and an empty input yields one empty line.
            if (pos >= length) {
                pos = lineEnd;
                breakLength = -1;
                break;
            }
            char c = this.input.charAt(pos);
            if (c == '\n' || c == '\r') {
                if (c != '\r' || (nextIndex = pos + 1) >= this.input.length() || this.input.charAt(nextIndex) != '\n') {
                    breakLength = 1;
                }
                break;
            } else {
                pos++;
            }
        }
        this.state = (byte) 1;
        this.breakLength = breakLength;
        this.lineEnd = pos;
        return true;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = (byte) 0;
        String string = this.input.subSequence(this.lineStart, this.lineEnd).toString();
        // Skips the break so the next scan begins on the following line.
        this.lineStart = this.breakLength + this.lineEnd;
        return string;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
