package unnamed;

import java.util.Random;

/**
 * One Random per thread, made on first get.
 */
public final class RandomHolder extends ThreadLocal {
    @Override
    protected Object initialValue() {
        return new Random();
    }
}
