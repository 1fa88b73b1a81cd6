package androidx.media3.extractor.text;

import androidx.media3.common.util.Consumer;

import unnamed.CueCollectorConsumer;
import unnamed.ItemListBuilder;
import unnamed.ItemLists;

public abstract class b {
    public static void a(SubtitleParser subtitleParser, byte[] data, SubtitleParser.OutputOptions outputOptions, Consumer consumer) {
        // Parses the whole array, from offset 0 for data.length bytes.
        subtitleParser.parse(data, 0, data.length, outputOptions, consumer);
    }

    public static Subtitle b(SubtitleParser subtitleParser, byte[] data, int offset, int length) {
        ItemListBuilder builder = ItemLists.newBuilder();
        // ALL output options, so every cue goes into the builder.
        subtitleParser.parse(data, offset, length, SubtitleParser.OutputOptions.ALL, new CueCollectorConsumer(builder, (byte) 13));
        // Built only after parse returns, from everything collected.
        return new CuesWithTimingSubtitle(builder.build());
    }
}
