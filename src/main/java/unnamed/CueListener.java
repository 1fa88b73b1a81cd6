package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the subtitle text gathered by CueTrackOutput for the extractors of one
 * createExtractors call; reports from an older generation than the factory's are dropped.
 */
public final class CueListener {
    public final int generation;
    public final WrappingExtractorsFactory factory;

    public CueListener(int generation, WrappingExtractorsFactory factory) {
        this.generation = generation;
        this.factory = factory;
    }

    /**
     * The report's key is "f" plus the format id, or "n" plus the track id when the format has
     * none; the page passes it back to subKnown to stop further capture of that track.
     */
    public void onText(String formatId, int trackId, String text, boolean done) throws JSONException {
        WrappingExtractorsFactory factory = this.factory;
        if (factory.generation != generation) {
            return;
        }
        String key = formatId.length() > 0 ? "f".concat(formatId) : StringConcat.withNumber(trackId, "n");
        JSONObject entry = new JSONObject().put("key", key).put("id", formatId).put("track", trackId)
                .put("text", text).put("done", done);
        factory.subtitleFactory.report(key, entry);
    }
}
