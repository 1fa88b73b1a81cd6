/*
 * Builds an updated SimpleBasePlayer.State on demand: get() copies the stored state with
 * buildUpon, sets one property to the stored index value and returns the new state, leaving the
 * stored one as it was.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class StateSupplier implements ObjectSupplier {
    public final byte type;
    public final SimpleBasePlayer.State state;

    public StateSupplier(SimpleBasePlayer.State state, int value, byte type) {
        this.type = type;
        this.state = state;
        this.index = value;
    }

    public final int index;
    @Override
    public final Object get() {
        // Type selects the state update: 1 sets the repeat mode, any other type the device volume.
        switch (this.type) {
            case 0:
                return state.buildUpon().setDeviceVolume(index).build();
            case 1:
                return state.buildUpon().setRepeatMode(index).build();
            default:
                return state.buildUpon().setDeviceVolume(index).build();
        }
    }
}
