package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class StateSupplier implements ObjectSupplier {
    public final byte type;
    public final SimpleBasePlayer.State state;

    public StateSupplier(SimpleBasePlayer.State state, int i, byte type) {
        this.type = type;
        this.state = state;
        this.index = i;
    }

    public final int index;
    @Override
    public final Object get() {
        // Type selects which of three lookups runs; any type other than 0 or 1 uses u.
        switch (this.type) {
            case 0:
                return SimpleBasePlayer.w(state, index);
            case 1:
                return SimpleBasePlayer.M(state, index);
            default:
                return SimpleBasePlayer.u(state, index);
        }
    }
}
