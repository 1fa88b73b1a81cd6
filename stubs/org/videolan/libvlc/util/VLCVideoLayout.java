// Stand-in for the native LibVLC engine: the view a player draws its video into (this one stays empty).
package org.videolan.libvlc.util;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a player's video output is attached to. */
public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }
}
