package unnamed;

/**
 * The channel that owns the segments; told the global index of each cancelled receive slot.
 */
public interface ChannelQueue {
    void onSlotCancelled(long index);
}
