package unnamed;

import android.media.MediaDrm;

import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;

import java.util.List;

/**
 * Adapts the platform MediaDrm key-status callback to the ExoMediaDrm listener. It passes every
 * argument on, together with the stored drm and listener.
 */
public final class KeyStatusChangeAdapter implements MediaDrm.OnKeyStatusChangeListener {
    public final FrameworkMediaDrm drm;
    public final ExoMediaDrm.OnKeyStatusChangeListener keyStatusListener;

    public KeyStatusChangeAdapter(FrameworkMediaDrm drm, ExoMediaDrm.OnKeyStatusChangeListener keyStatusListener) {
        this.drm = drm;
        this.keyStatusListener = keyStatusListener;
    }

    @Override
    public void onKeyStatusChange(
            MediaDrm mediaDrm,
            byte[] sessionId,
            List keyInfoItems,
            boolean hasUnexpiredKeys)
    {
        FrameworkMediaDrm.d(drm, keyStatusListener, mediaDrm, sessionId, keyInfoItems, hasUnexpiredKeys);
    }
}
