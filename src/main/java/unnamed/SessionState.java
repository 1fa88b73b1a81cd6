package unnamed;

import dev.syralix.player.MainActivity;

/**
 * The app-store session. This build's store is "site": there is no store to talk to, so no
 * purchase is ever reported and the store calls have nothing to answer.
 */
public final class SessionState {
    public static final String STORE = "site";
    public final MainActivity activity;

    public SessionState(MainActivity activity) {
        this.activity = activity;
    }
}
