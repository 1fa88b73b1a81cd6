package unnamed;

/**
 * Ints from first by step. last holds the last value reached, the end bound rounded
 * towards first to a whole number of steps.
 */
public class IntProgression {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        this.first = start;
        this.step = step;
        if (step > 0) {
            this.last = start >= endInclusive ? endInclusive
                    : endInclusive - (int) Math.floorMod((long) endInclusive - start, (long) step);
        } else {
            this.last = start <= endInclusive ? endInclusive
                    : endInclusive + (int) Math.floorMod((long) start - endInclusive, -(long) step);
        }
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }
}
