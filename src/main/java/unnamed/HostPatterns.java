package unnamed;

import java.util.regex.Pattern;

/**
 * Compiled host patterns; ipPattern matches IPv4 and IPv6 address literals.
 */
public final class HostPatterns {
    public static final HostPatterns ipPattern = new HostPatterns("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
    public final Object pattern;

    private HostPatterns(String regex) {
        this.pattern = Pattern.compile(regex);
    }
}
