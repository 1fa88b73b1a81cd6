/*
 * A job state that always reports itself active and never finished, and returns itself as its own
 * state.
 */
package unnamed;

public final class AlwaysActiveJob extends AbstractJob implements JobState {
    @Override
    public final AlwaysActiveJob self() {
        return this;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
