package unnamed;

/** A pair of values, e.g. the (left, right) gain of one input channel. */
public final class ChannelGain {
    public final Object first;
    public final Object second;

    public ChannelGain(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
