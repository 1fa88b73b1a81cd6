package unnamed;

import java.util.Random;

/**
 * Supplies the java.util.Random to draw from.
 */
public abstract class RandomProvider {
    public abstract Random random();
}
