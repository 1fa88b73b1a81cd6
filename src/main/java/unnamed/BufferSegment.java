/*
 * Holds the bytes [pos, limit) of an 8192-byte array as one node of a circular doubly linked list.
 * The no-argument constructor makes a segment that owns a fresh array; share() marks this segment
 * shared and returns a non-owning view of the same array and range. writeTo moves bytes from this
 * segment into an owning sink, compacting the sink first when its tail lacks room, and stops
 * through Failures.sizeExceeded when the bytes cannot fit.
 */
package unnamed;

public final class BufferSegment {
    public final byte[] data;
    public BufferSegment next;
    public final boolean owner;
    public BufferSegment prev;
    public int pos;
    public int limit;
    public boolean shared;

    public BufferSegment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public BufferSegment(byte[] data, int pos, int limit, boolean shared) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = false;
    }

    /**
     * Links the two neighbours to each other and returns the next node, or null when this was the
     * ring's only node (next pointed to itself).
     */
    public final BufferSegment unlink() {
        BufferSegment bufferSegment = this.next;
        if (bufferSegment == this) {
            bufferSegment = null;
        }
        BufferSegment bufferSegment2 = this.prev;
        bufferSegment2.next = this.next;
        BufferSegment bufferSegment3 = this.next;
        bufferSegment3.prev = this.prev;
        this.next = null;
        this.prev = null;
        return bufferSegment;
    }

    /**
     * Splices the given segment in right after this one; this node must already sit in a ring,
     * since its next is dereferenced.
     */
    public final void insertAfter(BufferSegment bufferSegment) {
        bufferSegment.prev = this;
        bufferSegment.next = this.next;
        BufferSegment bufferSegment2 = this.next;
        bufferSegment2.prev = bufferSegment;
        this.next = bufferSegment;
    }

    /**
     * Once both segments read the same array, the shared flag makes writeTo refuse to compact this
     * one as a sink, because compaction would move bytes the view still reads.
     */
    public final BufferSegment share() {
        this.shared = true;
        return new BufferSegment(this.data, this.pos, this.limit, true);
    }

    public final void writeTo(BufferSegment bufferSegment, int i) {
        byte[] bytes = bufferSegment.data;
        if (bufferSegment.owner) {
            int i2 = bufferSegment.limit;
            // Example: limit 8000 and i 500 overflow the tail; with pos 1000 the 7000 live bytes
            // plus 500 fit in 8192, so the sink is compacted, while with pos 100 the next check
            // fails.
            if (i2 + i > 8192) {
                if (bufferSegment.shared) {
                    Failures.sizeExceeded();
                    return;
                }
                int i3 = bufferSegment.pos;
                if ((i2 + i) - i3 > 8192) {
                    Failures.sizeExceeded();
                    return;
                }
                // Compact the sink's bytes to the front to make room.
                ArrayUtil.copyInto(bytes, 0, i3, bytes, i2);
                // After compaction the live bytes start at 0, so the new limit is the old length
                // and the append point moves there.
                i2 = bufferSegment.limit - bufferSegment.pos;
                bufferSegment.limit = i2;
                bufferSegment.pos = 0;
            }
            ArrayUtil.copyInto(this.data, i2, this.pos, bytes, this.pos + i);
            bufferSegment.limit += i;
            this.pos += i;
            return;
        }
        // Only segments made by the no-argument constructor may receive bytes; shared views and
        // wrapped arrays cannot.
        Errors.illegalState("only owner can write");
    }
}
