package unnamed;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

/**
 * Video renderer that records the decoder flow for the vstats report: time and count of the last
 * input buffer queued (inUs, inN) and of the last output buffer processed (outUs, outN).
 * noCodecReuse stops codec reuse across formats, preferSoftwareDecoders makes PrioritizingSelector
 * put software decoders first, and hdColourAssumed tells that the last configured HD format had no
 * colour info, so BT.709 was assumed for it.
 */
public final class ExtendedVideoRenderer extends MediaCodecVideoRenderer {
    public static volatile boolean noCodecReuse;
    public static volatile boolean preferSoftwareDecoders;
    public static volatile boolean hdColourAssumed;
    public static volatile long inUs = -1L;
    public static volatile long outUs = -1L;
    public static volatile long inN;
    public static volatile long outN;

    public ExtendedVideoRenderer(Context context, MediaCodecAdapter.Factory codecAdapterFactory,
            MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, boolean enableDecoderFallback,
            Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        super(context, codecAdapterFactory, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback,
                eventHandler, eventListener, maxDroppedFramesToNotify);
        // Counters describe the newest renderer only.
        inUs = -1L;
        outUs = -1L;
        inN = 0L;
        outN = 0L;
        hdColourAssumed = false;
    }

    @Override
    protected void onQueueInputBuffer(DecoderInputBuffer buffer) throws ExoPlaybackException {
        super.onQueueInputBuffer(buffer);
        inUs = buffer.timeUs;
        inN++;
    }

    @Override
    protected void onProcessedOutputBuffer(long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        outUs = presentationTimeUs;
        outN++;
    }

    @Override
    protected DecoderReuseEvaluation canReuseCodec(MediaCodecInfo codecInfo, Format oldFormat, Format newFormat) {
        if (noCodecReuse) {
            return new DecoderReuseEvaluation(codecInfo.name, oldFormat, newFormat,
                    DecoderReuseEvaluation.REUSE_RESULT_NO, DecoderReuseEvaluation.DISCARD_REASON_APP_OVERRIDE);
        }
        return super.canReuseCodec(codecInfo, oldFormat, newFormat);
    }

    @Override
    protected MediaFormat getMediaFormat(Format format, String codecMimeType, CodecMaxValues codecMaxValues,
            float codecOperatingRate, boolean deviceNeedsNoPostProcessWorkaround, int tunnelingAudioSessionId) {
        MediaFormat mediaFormat = super.getMediaFormat(format, codecMimeType, codecMaxValues, codecOperatingRate,
                deviceNeedsNoPostProcessWorkaround, tunnelingAudioSessionId);
        // HD video without colour info is taken as BT.709, limited range, SDR.
        hdColourAssumed = format.colorInfo == null && format.height >= 720;
        if (hdColourAssumed) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
        }
        return mediaFormat;
    }
}
