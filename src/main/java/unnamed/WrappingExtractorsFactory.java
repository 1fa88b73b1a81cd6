/*
 * Delegates extractor creation to a DefaultExtractorsFactory and wraps each extractor in a
 * CueRegistry that shares this factory's cache and pending-key set. Each creation call captures
 * the current generation in one fresh CueListener given to all of that call's extractors.
 * Configuration setters pass through to the delegate and return this wrapper, so chained calls
 * keep the wrapping.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WrappingExtractorsFactory implements ExtractorsFactory {
    public final DefaultExtractorsFactory delegateFactory;
    public final ChannelWatchdog subtitleFactory;
    /**
     * Thread-safe map handed to every CueRegistry this factory creates.
     */
    public final ConcurrentHashMap cache;
    public final Set pendingKeys;
    /**
     * Volatile, so each creation call reads the latest value; that value then stays with that
     * call's listener.
     */
    public volatile int generation;

    public WrappingExtractorsFactory(DefaultExtractorsFactory delegateFactory, ChannelWatchdog subtitleFactory) {
        this.delegateFactory = delegateFactory;
        this.subtitleFactory = subtitleFactory;
        this.cache = new ConcurrentHashMap();
        Set keys = ConcurrentHashMap.newKeySet();
        this.pendingKeys = keys;
    }

    @Override
    public final Extractor[] createExtractors(Uri uri, Map args) {
        // Read once, so every extractor from this call shares one generation even if the field
        // changes midway.
        int gen = this.generation;
        var listener = new CueListener(gen, this);

        var e = this.delegateFactory.createExtractors(uri, args);
        // Fails with NullPointerException here if the delegate returns a null array.
        e.getClass();

        var wrapped = new ArrayList(e.length);

        for (var ex:e){
            // requireNonNull rejects a null entry in the delegate's array before it is wrapped.
            var w = new CueRegistry(Objects.requireNonNull(ex), listener,this.cache,this.pendingKeys);
            wrapped.add(w);
        }
        // The result keeps the delegate's length and order, one wrapper per extractor.
        return (Extractor[]) wrapped.toArray(new Extractor[0]);
    }

    @Override
    public final ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int flags) {
        this.delegateFactory.experimentalSetCodecsToParseWithinGopSampleDependencies(flags);
        // Returning this rather than the delegate keeps later createExtractors calls going through
        // the wrapping.
        return this;
    }

    @Override
    public final ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean flags) {
        this.delegateFactory.experimentalSetTextTrackTranscodingEnabled(flags);
        return this;
    }

    @Override
    public final ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        // A null factory is rejected here before the delegate receives it.
        factory.getClass();
        this.delegateFactory.setSubtitleParserFactory(factory);
        return this;
    }

    @Override
    public final Extractor[] createExtractors() {
        // Same wrapping as the URI variant, but without the URI and map hints passed to the
        // delegate.
        int gen = this.generation;
        var listener = new CueListener(gen, this);
        var e = this.delegateFactory.createExtractors();
        e.getClass();

        var wrapped = new ArrayList(e.length);

        for (var ex:e){
            var w = new CueRegistry(Objects.requireNonNull(ex), listener,this.cache,this.pendingKeys);
            wrapped.add(w);
        }
        return (Extractor[]) wrapped.toArray(new Extractor[0]);
    }
}
