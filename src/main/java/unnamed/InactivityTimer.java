package unnamed;

/**
 * Time of the last throttled event (elapsedRealtime ms). Callers send an event only when enough
 * time has passed since lastEventAt and then set it to now.
 */
public final class InactivityTimer {
    public long lastEventAt;
}
