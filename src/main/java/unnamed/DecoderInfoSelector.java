/*
 * A MediaCodecSelector whose byte mode, fixed at construction, chooses where the decoder list
 * comes from.
 */
package unnamed;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.List;

public final class DecoderInfoSelector implements MediaCodecSelector {
    public final byte mode;

    public DecoderInfoSelector(byte mode) {
        this.mode = mode;
    }

    @Override
    public final List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        switch (mode) {
            case 0:
                // Mode 0 returns MediaCodecUtil's list unchanged.
                return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
            default:
                // Any other mode starts from the default selector's list and reorders it by
                // whether each decoder is software-only.
                return MediaCodecUtil.getDecoderInfosSortedBySoftwareOnly(MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder));
        }
    }
}
