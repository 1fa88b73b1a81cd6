/*
 * Decorates another MediaCodecSelector. It reorders the delegate's decoder list for video MIME
 * types when ExtendedVideoRenderer.preferSoftwareDecoders is set, and otherwise passes the list
 * through unchanged.
 */
package unnamed;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.List;

public final class PrioritizingSelector implements MediaCodecSelector {
    public final MediaCodecSelector delegate;

    public PrioritizingSelector(MediaCodecSelector delegate) {
        this.delegate = delegate;
    }

    @Override
    public final List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        MediaCodecSelector mediaCodecSelector = this.delegate;
        List<MediaCodecInfo> infos = mediaCodecSelector.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        // Both conditions must hold. For example, "audio/mp4a-latm" keeps the delegate's order
        // even with the flag on, and "video/avc" keeps it when the flag is off.
        if (ExtendedVideoRenderer.preferSoftwareDecoders && mimeType.startsWith("video/")) {
            return ListUtils.sortedWith(new SortKeyComparator((byte) 2), infos);
        }
        return infos;
    }
}
