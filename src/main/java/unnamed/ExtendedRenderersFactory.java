/*
 * Extends DefaultRenderersFactory and swaps renderers after the superclass has appended its
 * defaults. If ffmpegOverride is set, the first FfmpegAudioRenderer added is replaced by one whose
 * sink keeps mono and stereo as they are and folds 3 to 8 channels to stereo, optionally followed
 * by Sonic resampling to 48000 Hz. Each such sink is recorded in sinkRegistry so that releaseSinks
 * can later hand every one to the registry's callback. The first MediaCodecVideoRenderer added is
 * replaced by an ExtendedVideoRenderer unless building it throws. Both flags are read at build
 * time, so set them before the player builds its renderers.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.ChannelMixingAudioProcessor;
import androidx.media3.common.audio.ChannelMixingMatrix;
import androidx.media3.common.audio.SonicAudioProcessor;
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ExtendedRenderersFactory extends DefaultRenderersFactory {
    /**
     * Holds every sink made by createChannelMixingSink, plus the callback that releaseSinks
     * applies to each one; the items list is also the lock that guards all access to it.
     */
    public final NotificationStyle sinkRegistry;

    /**
     * Read only by buildAudioRenderers; while false, the superclass's audio renderers are kept
     * unchanged.
     */
    public boolean ffmpegOverride;
    /**
     * When true, buildAudioSink and createChannelMixingSink both add a SonicAudioProcessor with
     * 48000 Hz output as the last processor.
     */
    public boolean sonicEnabled;

    public ExtendedRenderersFactory(Context context) {
        super(context);

        NotificationStyle registry = new NotificationStyle();
        registry.callback = new MultiplexFunction((byte) 5);
        registry.items = new ArrayList<>();
        sinkRegistry = registry;
    }

    public final ForwardingAudioSink createChannelMixingSink(Context context) {
        // One matrix is registered for each input count from 1 to 8, so the mixer can take any of
        // those layouts.
        int maxChannels = 8;
        ChannelMixingAudioProcessor channelMixer = new ChannelMixingAudioProcessor();
        for (int inChannels = 1; inChannels < maxChannels + 1; inChannels++) {
            // Mono and stereo keep their count and anything wider goes to stereo: inChannels 6
            // gives outChannels 2, and inChannels 1 gives 1.
            int outChannels = inChannels > 2 ? 2 : inChannels;
            ChannelMixingMatrix mixingMatrix = calculateMixingMatrix(inChannels, outChannels);
            // A null matrix aborts the whole sink: null is returned and nothing is registered.
            if (mixingMatrix == null) {
                return null;
            }
            channelMixer.putChannelMixingMatrix(mixingMatrix);
        }

        AudioProcessor[] processors;
        // The mixer runs first, so Sonic resamples the signal after it has been downmixed.
        if (sonicEnabled) {
            SonicAudioProcessor sonicProcessor = new SonicAudioProcessor();
            sonicProcessor.setOutputSampleRateHz(48000);
            processors = new AudioProcessor[]{channelMixer, sonicProcessor};
        } else {
            processors = new AudioProcessor[]{channelMixer};
        }

        AudioSink sink = new DefaultAudioSink.Builder(context)
                .setAudioProcessors(processors)
                .build();
        // requireNonNull throws NullPointerException if the builder yields null, before the sink
        // is wrapped in a ForwardingAudioSink.
        ForwardingAudioSink rendererSink = new ForwardingAudioSink(Objects.requireNonNull(sink));
        NotificationStyle registry = this.sinkRegistry;
        // The add takes the list's lock so it cannot interleave with the copy-and-clear in
        // releaseSinks. A sink is registered before it is returned, so it is released even if no
        // renderer ends up using it.
        synchronized ((ArrayList) registry.items) {
            ((ArrayList) registry.items).add(rendererSink);
        }
        return rendererSink;
    }

    public final void releaseSinks() {
        NotificationStyle registry = this.sinkRegistry;
        ArrayList list;
        // The list is copied and cleared under the lock and the callback is called outside it,
        // which keeps the lock short and passes each registered sink on once. Sinks added during
        // the loop wait for the next call.
        synchronized ((ArrayList) registry.items) {
            list = new ArrayList<>((ArrayList) registry.items);
            ((ArrayList) registry.items).clear();
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object sink = iterator.next();
            try {
                ((MultiplexFunction) registry.callback).invoke(sink);
            } catch (Throwable e) {
                // a failing release must not stop the remaining ones
            }
        }
    }

    /**
     * inChannels must be 1 to 8. For 1 or 2 channels, outChannels must equal inChannels and the
     * result is an identity matrix. For 3 to 8 channels, outChannels must be 2. Any other input is
     * rejected through ArgumentChecks.fail (IllegalArgumentException).
     */
    private ChannelMixingMatrix calculateMixingMatrix(int inChannels, int outChannels) {
        float[] matrix;
        if (1 <= inChannels && inChannels < 9) {
            if (inChannels <= 2) {
                if (!(outChannels == inChannels)) {
                    ArgumentChecks.fail("Failed requirement.");
                    return null;
                }

                int size = inChannels * inChannels;
                float[] identity = new float[size];
                for (int i = 0; i < size; i++) {
                    // Row-major, with one row per input channel: i / inChannels is the input and i
                    // % inChannels the output, so for stereo (i = 0..3) the entries are 1, 0, 0,
                    // 1.
                    identity[i] = (i / inChannels) == (i % inChannels) ? 1.0f : 0.0f;
                }
                matrix = identity;
            } else {
                if (!(outChannels == 2)) {
                    ArgumentChecks.fail("Failed requirement.");
                    return null;
                }

                // Each ValuePair holds the (left, right) gain of one input channel, in input
                // channel order. 0.70710677 is 1/sqrt(2). A (0, 0) entry drops that channel.
                List<ValuePair> gains;
                // Only 8 channels reach default, since inChannels is 3 to 8 on this path.
                switch (inChannels) {
                    case 3:
                        gains = ArrayLists.listOf(new ValuePair[]{new ValuePair(Float.valueOf(1.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(1.0f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.70710677f))});
                        break;
                    case 4:
                        gains = ArrayLists.listOf(new ValuePair[]{new ValuePair(Float.valueOf(1.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(1.0f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.70710677f))});
                        break;
                    case 5:
                        gains = ArrayLists.listOf(new ValuePair[]{new ValuePair(Float.valueOf(1.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(1.0f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.70710677f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.70710677f))});
                        break;
                    case 6:
                        gains = ArrayLists.listOf(new ValuePair[]{new ValuePair(Float.valueOf(1.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(1.0f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.70710677f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.70710677f))});
                        break;
                    case 7:
                        gains = ArrayLists.listOf(new ValuePair[]{new ValuePair(Float.valueOf(1.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(1.0f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.70710677f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.5f), Float.valueOf(0.5f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.70710677f))});
                        break;
                    default:
                        gains = ArrayLists.listOf(new ValuePair[]{new ValuePair(Float.valueOf(1.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(1.0f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.70710677f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.70710677f)), new ValuePair(Float.valueOf(0.70710677f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.70710677f))});
                        break;
                }
                // Each output's gains are summed over all inputs. For 3 channels, left is 1 + 0 +
                // 0.70710677 = 1.7071 and right is the same, so the normalizer is about 0.5858 and
                // the centre gain scales to about 0.4142.
                double sumLeft = 0.0d;
                for (ValuePair gain : gains) {
                    sumLeft += ((Number) gain.first).floatValue();
                }
                float sum = (float) sumLeft;
                double sumRight = 0.0d;
                for (ValuePair gain2 : gains) {
                    sumRight += ((Number) gain2.second).floatValue();
                }

                // Dividing by the larger sum keeps the gains that feed either output adding up to
                // at most 1. For 6 channels both sums are about 2.4142, which gives a normalizer
                // of about 0.4142.
                float normalizer = 1.0f / Math.max(sum, (float) sumRight);
                int sizeTwo = inChannels * 2;
                int index = 0;
                float[] mixing = new float[sizeTwo];
                for (ValuePair gain3 : gains) {
                    int pos = index;
                    index = pos + 1;
                    if (pos < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    // Entry pos fills row pos of the inChannels by 2 matrix: the even slot holds
                    // its left gain and the odd slot its right gain.
                    mixing[(pos * 2) + 0] = ((Number) gain3.first).floatValue() * normalizer;
                    mixing[(pos * 2) + 1] = ((Number) gain3.second).floatValue() * normalizer;
                }
                matrix = mixing;
            }
            return new ChannelMixingMatrix(inChannels, outChannels, matrix);
        }
        // Reached for any inChannels outside 1 to 8, such as 0 or 9.
        ArgumentChecks.fail(StringConcat.withNumber(inChannels, "channels: "));
        return null;
    }

    @Override
    public final void buildAudioRenderers(
            Context context,
            int extensionRendererMode,
            MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback,
            AudioSink audioSink,
            Handler eventHandler,
            AudioRendererEventListener eventListener,
            ArrayList<Renderer> out)
    {
        // Each getClass() call is a null check that throws NullPointerException before the
        // superclass runs.
        context.getClass();
        mediaCodecSelector.getClass();
        audioSink.getClass();
        eventHandler.getClass();
        eventListener.getClass();
        out.getClass();

        // Marks where the superclass starts appending, so only renderers added by this call are
        // scanned and replaced.
        int oldSize = out.size();
        super.buildAudioRenderers(
                context,
                extensionRendererMode,
                mediaCodecSelector,
                enableDecoderFallback,
                audioSink,
                eventHandler,
                eventListener,
                out
        );

        if (!ffmpegOverride) return;

        int newSize = out.size();
        // Only the first FfmpegAudioRenderer in the new range is replaced; the method returns
        // straight after, whether or not the swap worked.
        for (int i = oldSize; i < newSize; i++) {
            Renderer renderer = out.get(i);
            if (!(renderer instanceof FfmpegAudioRenderer)) continue;

            try {
                // The replacement gets a new channel-mixing sink rather than the audioSink
                // argument. If making either the sink or the renderer throws, the original
                // renderer stays in the list.
                ForwardingAudioSink sink = createChannelMixingSink(context);
                FfmpegAudioRenderer newRenderer = new FfmpegAudioRenderer(eventHandler, eventListener, sink);
                out.set(i, newRenderer);
                return;
            } catch (Throwable e) {
                return;
            }
        }
    }

    @Override
    public final AudioSink buildAudioSink(Context context, boolean preferVendorSampleRate, boolean enableFloatOutput) {
        AudioSink baseAudioSink = null;
        // Without Sonic, the superclass decides the sink, and a null from it is returned as null.
        // With Sonic, a DefaultAudioSink holding only the Sonic processor is built, and the two
        // boolean arguments are not applied.
        if (!sonicEnabled) {
            baseAudioSink = super.buildAudioSink(context, preferVendorSampleRate, enableFloatOutput);
            if (baseAudioSink == null) return null;
        } else {
            SonicAudioProcessor sonicProcessor = new SonicAudioProcessor();
            sonicProcessor.setOutputSampleRateHz(48000);
            AudioSink builtSink = new DefaultAudioSink.Builder(context)
                    .setAudioProcessors(new AudioProcessor[]{sonicProcessor})
                    .build();
            Objects.requireNonNull(builtSink);
            baseAudioSink = builtSink;
        }

        // Either sink reaches the player inside a ForwardingAudioSink.
        return new ForwardingAudioSink(baseAudioSink);
    }

    @Override
    public final void buildVideoRenderers(
            Context context,
            int extensionRendererMode,
            MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback,
            Handler eventHandler,
            VideoRendererEventListener eventListener,
            long allowedVideoJoiningTimeMs,
            ArrayList<Renderer> out)
    {
        context.getClass();
        mediaCodecSelector.getClass();
        eventHandler.getClass();
        eventListener.getClass();
        out.getClass();
        // This runs the same scan as for audio, but no flag gates it: the first
        // MediaCodecVideoRenderer added by this call is replaced.
        int oldSize = out.size();
        super.buildVideoRenderers(
                context,
                extensionRendererMode,
                mediaCodecSelector,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                allowedVideoJoiningTimeMs,
                out
        );

        int newSize = out.size();
        for (int i = oldSize; i < newSize; i++) {
            Renderer renderer = out.get(i);
            if (!(renderer instanceof MediaCodecVideoRenderer)) continue;

            try {
                // The replacement uses a PrioritizingSelector built around the caller's selector,
                // plus the factory's codec adapter factory, which must not be null.
                PrioritizingSelector selector = new PrioritizingSelector(mediaCodecSelector);
                ExtendedVideoRenderer newRenderer = new ExtendedVideoRenderer(
                        context,
                        Objects.requireNonNull(getCodecAdapterFactory()),
                        selector,
                        allowedVideoJoiningTimeMs,
                        enableDecoderFallback,
                        eventHandler,
                        eventListener,
                        50
                );
                out.set(i, newRenderer);
                return;
            } catch (Throwable e) {
                // Any failure in building the replacement leaves the superclass renderer in place.
                return;
            }
        }
    }
}
