/*
 * Gives default bodies for two SubtitleParser operations: one parses a whole byte array with the
 * caller's options, the other parses a slice into an immutable list and wraps it as a subtitle.
 */
package androidx.media3.extractor.text;

import androidx.media3.common.util.Consumer;

import com.google.common.collect.ImmutableList;

public abstract class SubtitleParserDefaults {
    public static void a(SubtitleParser subtitleParser, byte[] data, SubtitleParser.OutputOptions outputOptions, Consumer consumer) {
        subtitleParser.parse(data, 0, data.length, outputOptions, consumer);
    }

    public static Subtitle b(SubtitleParser subtitleParser, byte[] data, int offset, int length) {
        ImmutableList.Builder<CuesWithTiming> builder = ImmutableList.builder();
        // allCues passes every cue through, and builder::add appends them in the order the parser
        // emits them.
        subtitleParser.parse(data, offset, length, SubtitleParser.OutputOptions.allCues(), builder::add);
        return new CuesWithTimingSubtitle(builder.build());
    }
}
