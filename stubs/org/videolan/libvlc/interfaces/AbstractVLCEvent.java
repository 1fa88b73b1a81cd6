// Stand-in for the native LibVLC engine: the base of the events a player reports to its listener.
package org.videolan.libvlc.interfaces;

/** An event from the engine: its type code and the values that come with it. */
public abstract class AbstractVLCEvent {
    public final int type;
    protected final long arg1;
    protected final float argf1;

    protected AbstractVLCEvent(int type, long arg1, float argf1) {
        this.type = type;
        this.arg1 = arg1;
        this.argf1 = argf1;
    }
}
