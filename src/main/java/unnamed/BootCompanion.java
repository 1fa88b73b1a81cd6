package unnamed;

/** BootReceiver's companion holder; it carries no state. */
public final class BootCompanion {
}
