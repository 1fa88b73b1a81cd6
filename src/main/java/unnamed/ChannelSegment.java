/*
 * A fixed-size segment of ChannelQueue slots, linked into a chain through Node, where slot i
 * stores its element at cell 2i and its state at cell 2i+1 of one atomic array. process cancels a
 * slot: it loops over the state, spins while the state is IN_PROGRESS or RESUMING, and swaps a
 * WaiterState or CancelledState value for CANCELLED_SEND or CANCELLED_RECEIVE. A won swap clears
 * the element, reports receive-side cancellations to the queue by their queue-wide index, and then
 * calls the node's onSlotCleaned.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ChannelSegment extends Node {
   public final ChannelQueue queue;
   public final AtomicReferenceArray data;

   public ChannelSegment(long id, ChannelSegment prev, ChannelQueue queue, int pointers) {
      super(pointers, id, prev);
      this.queue = queue;
      // Each slot takes two cells: the element and its state.
      this.data = new AtomicReferenceArray(SegmentState.SEGMENT_SIZE * 2);
   }

   @Override
   public int getSegmentSize() {
      return SegmentState.SEGMENT_SIZE;
   }

   @Override
   public void process(int index, Resolver callback) {
      // Indices from SEGMENT_SIZE up address the send side of the same slot, e.g. SEGMENT_SIZE + 3
      // is send-side slot 3.
      boolean isSendSegment = index >= SegmentState.SEGMENT_SIZE;
      if (isSendSegment) {
         index -= SegmentState.SEGMENT_SIZE;
      }

      int waitingIdx = index * 2;
      AtomicReferenceArray cells = this.data;
      cells.get(waitingIdx);

      while(true) {
         Object element = this.getSlot(index);
         if (!(element instanceof WaiterState) && !(element instanceof CancelledState)) {
            if (element != SegmentState.CANCELLED_SEND && element != SegmentState.CANCELLED_RECEIVE) {
               // Another thread is mid-transition, so the state is re-read until it settles.
               if (element == SegmentState.IN_PROGRESS || element == SegmentState.RESUMING) {
                  continue;
               }

               if (element != SegmentState.DONE && element != SegmentState.STORED && element != SegmentState.CLOSED) {
                  Assertions.unexpectedState("unexpected state: ", element);
               }
               break;
            }

            // Already cancelled: just drop the element reference.
            this.setSlotItemLazy(index, null);
            if (!isSendSegment) {
               break;
            }

            ChannelQueue ch = this.queue;
            ch.getClass();
            break;
         }

         // A lost swap loops back to re-read the new state.
         if (this.compareAndSetSlot(index, element, isSendSegment ? SegmentState.CANCELLED_SEND : SegmentState.CANCELLED_RECEIVE)) {
            this.setSlotItemLazy(index, null);
            this.finishSlot(index, !isSendSegment);
            if (isSendSegment) {
               ChannelQueue ch = this.queue;
               ch.getClass();
            }
            break;
         }
      }

   }

   /**
    * Returns false only once the state cell holds something other than old; while it still reads
    * old, the swap is retried.
    */
   public boolean compareAndSetSlot(int index, Object old, Object value) {
      int slotIdx = index * 2 + 1;

      AtomicReferenceArray cells;
      do {
         cells = this.data;
         if (cells.compareAndSet(slotIdx, old, value)) {
            return true;
         }
      } while(cells.get(slotIdx) == old);

      return false;
   }

   public Object getSlot(int index) {
      AtomicReferenceArray cells = this.data;
      int slotIdx = index * 2 + 1;
      return cells.get(slotIdx);
   }

   public void finishSlot(int index, boolean isCompleted) {
      if (isCompleted) {
         ChannelQueue ch = this.queue;
         ch.getClass();
         long segmentSize = SegmentState.SEGMENT_SIZE;
         // Queue-wide index, e.g. slot 5 of segment 2 is 2 * SEGMENT_SIZE + 5.
         long idx = this.id * segmentSize + index;
         ch.onSlotCancelled(idx);
      }

      this.onSlotCleaned();
   }

   public void setSlotItemLazy(int index, Object value) {
      AtomicReferenceArray cells = this.data;
      int itemIdx = index * 2;
      cells.lazySet(itemIdx, value);
   }

   public void setSlotItem(int index, Object value) {
      AtomicReferenceArray cells = this.data;
      int slotIdx = index * 2 + 1;
      cells.set(slotIdx, value);
   }
}
