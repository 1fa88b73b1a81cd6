package unnamed;

/** Outcome of a seek poll, in the order MainActivity.onSeekOutcome reads by ordinal. */
public enum LandingState {
    NONE,
    LANDED,
    IGNORED,
    FROZEN
}
