// Stand-in for the device-provided androidx.window.sidecar.SidecarDisplayFeature: only the members the app calls.
package androidx.window.sidecar;

import android.graphics.Rect;

public final class SidecarDisplayFeature {
    private int type;
    private Rect rect = new Rect();

    public int getType() {
        return type;
    }

    public Rect getRect() {
        return rect;
    }
}
