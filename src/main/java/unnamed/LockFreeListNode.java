/*
 * A node of a doubly linked lock-free list whose next and prev links are read and
 * compare-and-swapped through Unsafe, at field offsets found once in the static block. From null,
 * the next link is set either by tryAddNext to a successor or by tryMarkRemoved to the shared
 * Markers.MARKER, and nextNode reports the marker as null. Subclasses decide through isRemoved
 * when a node counts as deleted. helpDelete then relinks around runs of removed nodes so that live
 * neighbours point at each other.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LockFreeListNode {
    public static final AtomicReferenceFieldUpdater PREV_UPDATER;
    public static final long NEXT_OFFSET;
    public static final long PREV_OFFSET;
    private volatile Object _next;
    /**
     * Starts as the constructor's segment and is read back as a LockFreeListNode; null means there
     * is no predecessor.
     */
    private volatile Object _prev;

    public LockFreeListNode(ChannelSegment channelSegment) {
        this._prev = channelSegment;
    }

    public final void clearPrev() {
        PREV_UPDATER.lazySet(this, null);
    }

    public final LockFreeListNode findPrevAlive() {
        LockFreeListNode node = getPrev();
        // Walks back past removed predecessors; returns null when every earlier node is removed or
        // there is none.
        while (node != null && node.isRemoved()) {
            node = (LockFreeListNode) UnsafeHolder.UNSAFE.getObjectVolatile(node, PREV_OFFSET);
        }
        return node;
    }

    public final LockFreeListNode nextNode() {
        Object object = getNextRaw();
        if (object == Markers.MARKER) {
            return null;
        }
        return (LockFreeListNode) object;
    }

    public final Object getNextRaw() {
        return UnsafeHolder.UNSAFE.getObjectVolatile(this, NEXT_OFFSET);
    }

    public final LockFreeListNode getPrev() {
        return (LockFreeListNode) UnsafeHolder.UNSAFE.getObjectVolatile(this, PREV_OFFSET);
    }

    public final boolean tryMarkRemoved() {
        Object markerNode = Markers.MARKER;
        do {
            // Retries only while next still reads null. Returns false once a successor or the
            // marker is there, for example after tryAddNext has linked a node.
            if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, NEXT_OFFSET, null, markerNode)) {
                return true;
            }
        } while (UnsafeHolder.UNSAFE.getObjectVolatile(this, NEXT_OFFSET) == null);
        return false;
    }

    public abstract boolean isRemoved();

    public final void helpDelete() {
        // A node with no successor, or one already marked, is left linked as it is.
        if (nextNode() == null) {
            return;
        }
        outer:
        while (true) {
            LockFreeListNode prevAlive = findPrevAlive();
            LockFreeListNode next = nextNode();
            next.getClass();
            while (true) {
                LockFreeListNode nodeToUpdatePrev = next;
                // skip removed successors, stopping at the last one
                if (nodeToUpdatePrev.isRemoved()) {
                    next = nodeToUpdatePrev.nextNode();
                    if (next != null) {
                        continue;
                    }
                }
                while (true) {
                    Object expectedPrev = UnsafeHolder.UNSAFE.getObjectVolatile(nodeToUpdatePrev, PREV_OFFSET);
                    // A successor with a null prev keeps null; otherwise its prev jumps to the
                    // nearest live predecessor.
                    LockFreeListNode newPrev = (LockFreeListNode) expectedPrev == null ? null : prevAlive;
                    do {
                        if (UnsafeHolder.UNSAFE.compareAndSwapObject(nodeToUpdatePrev, PREV_OFFSET, expectedPrev, newPrev)) {
                            if (prevAlive != null) {
                                // The live predecessor's next is then pointed at the same node,
                                // closing the gap in both directions.
                                UnsafeHolder.UNSAFE.putObjectVolatile(prevAlive, NEXT_OFFSET, nodeToUpdatePrev);
                            }
                            // Start over if the successor is removed and is not last, or if the
                            // predecessor was removed in the meantime.
                            if (nodeToUpdatePrev.isRemoved() && nodeToUpdatePrev.nextNode() != null
                                    || prevAlive != null && prevAlive.isRemoved()) {
                                continue outer;
                            }
                            return;
                        }
                    } while (UnsafeHolder.UNSAFE.getObjectVolatile(nodeToUpdatePrev, PREV_OFFSET) == expectedPrev);
                }
            }
        }
    }

    public final boolean tryAddNext(Node node) {
        Object observedNext;
        do {
            // A marked node never accepts a successor, since the swap needs next to be null.
            if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, NEXT_OFFSET, null, node)) {
                return true;
            }
            observedNext = UnsafeHolder.UNSAFE.getObjectVolatile(this, NEXT_OFFSET);
        } while (observedNext == null);
        return false;
    }

    static {
        try {
            NEXT_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(LockFreeListNode.class.getDeclaredField("_next"));
            PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeListNode.class, Object.class, "_prev");
            PREV_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(LockFreeListNode.class.getDeclaredField("_prev"));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
