/*
 * Sits between a media extractor and its output so that each track's data passes through a
 * CueTrackOutput while the parsing stays with delegate. Every call except init is forwarded
 * unchanged. init hands delegate a proxy output whose track method wraps the real TrackOutput,
 * with its track id, before delegate writes to it. The map and set are kept by reference, so
 * changes made elsewhere are seen by every track.
 */
package unnamed;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SniffFailure;
import androidx.media3.extractor.TrackOutput;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extractor that delegates everything and routes every track the delegate opens through a
 * CueTrackOutput, which counts samples per format in sampleCounts and captures subtitle text for
 * listener unless its key is in skippedKeys.
 */
public final class CueRegistry implements Extractor {
    public final Extractor delegate;
    /**
     * Target of the subtitle text the wrapped tracks capture.
     */
    public final CueListener listener;
    /**
     * Per-format sample counts, shared and written from the extractor's thread.
     */
    public final ConcurrentHashMap sampleCounts;
    /**
     * Keys whose text capture should stop.
     */
    public final Set skippedKeys;

    public CueRegistry(Extractor delegate, CueListener listener, ConcurrentHashMap sampleCounts, Set skippedKeys) {
        this.delegate = delegate;
        this.listener = listener;
        this.sampleCounts = sampleCounts;
        this.skippedKeys = skippedKeys;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return delegate.sniff(input);
    }

    @Override
    public List<SniffFailure> getSniffFailureDetails() {
        return delegate.getSniffFailureDetails();
    }

    @Override
    public void init(ExtractorOutput output) {
        // Kept in a local so the anonymous output can hand this instance to each CueTrackOutput.
        CueRegistry registry = this;
        delegate.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                // Asks the real output for its track first, so the real track exists before
                // wrapping and the proxy adds only the extra layer.
                return new CueTrackOutput(registry, output.track(id, type), id);
            }

            @Override
            public void endTracks() {
                // Track set end and seek map pass straight through; only track creation is
                // changed.
                output.endTracks();
            }

            @Override
            public void seekMap(SeekMap seekMap) {
                output.seekMap(seekMap);
            }
        });
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return delegate.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        delegate.seek(position, timeUs);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public Extractor getUnderlyingImplementation() {
        // Gives the delegate's underlying extractor, so callers see the real format parser, not
        // this wrapper.
        return delegate.getUnderlyingImplementation();
    }
}
