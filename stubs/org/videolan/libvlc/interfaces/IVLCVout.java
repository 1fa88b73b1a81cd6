// Stand-in for the native LibVLC engine: the video output of a player.
package org.videolan.libvlc.interfaces;

/** The video output; its callbacks learn when the output surfaces come and go. */
public interface IVLCVout {
    void addCallback(Callback callback);

    /** Told on the main thread when the output surfaces are created or destroyed. */
    interface Callback {
        void onSurfacesCreated(IVLCVout vout);

        void onSurfacesDestroyed(IVLCVout vout);
    }
}
