package unnamed;

import android.media.MediaDrm;

import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the platform MediaDrm key-status callback to the ExoMediaDrm listener. It passes every
 * argument on (key statuses converted to ExoMediaDrm.KeyStatus), with the stored drm as source.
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
        List<ExoMediaDrm.KeyStatus> exoKeyInfo = new ArrayList<>();
        for (Object keyStatus : keyInfoItems) {
            MediaDrm.KeyStatus status = (MediaDrm.KeyStatus) keyStatus;
            exoKeyInfo.add(new ExoMediaDrm.KeyStatus(status.getStatusCode(), status.getKeyId()));
        }
        keyStatusListener.onKeyStatusChange(drm, sessionId, exoKeyInfo, hasUnexpiredKeys);
    }
}
