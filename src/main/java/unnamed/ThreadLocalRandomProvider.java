/*
 * Supplies a Random from a RandomHolder created once per provider, casting whatever the holder's
 * get() returns to Random.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomProvider {
    public final RandomHolder randomHolder;

    public ThreadLocalRandomProvider() {
        RandomHolder randomHolder = new RandomHolder();
        this.randomHolder = randomHolder;
    }

    @Override
    public final Random random() {
        Object value = this.randomHolder.get();
        return (Random) value;
    }
}
