package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A list segment with an id and a fixed number of slots. The low 16 bits of cleanedAndPointers
 * count cleaned slots, the high bits the pointers to the segment; once every slot is cleaned the
 * segment leaves the list.
 */
public abstract class Node extends LockFreeListNode {
    public final long id;
    private final AtomicInteger cleanedAndPointers;

    public Node(int pointers, long id, ChannelSegment prev) {
        super(prev);
        this.id = id;
        this.cleanedAndPointers = new AtomicInteger(pointers << 16);
    }

    public abstract int getSegmentSize();

    /** Cancels slot index; context is that of the cancelled waiter. */
    public abstract void process(int index, Resolver context);

    /** Removed once all slots are cleaned and no pointer is left, unless it is the tail. */
    @Override
    public boolean isRemoved() {
        return cleanedAndPointers.get() == getSegmentSize() && nextNode() != null;
    }

    public void onSlotCleaned() {
        if (cleanedAndPointers.incrementAndGet() == getSegmentSize()) {
            helpDelete();
        }
    }
}
