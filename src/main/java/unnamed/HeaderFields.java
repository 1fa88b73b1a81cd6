package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Header fields kept as alternating names and values.
 */
public final class HeaderFields implements Headers {
    private final String[] namesAndValues;

    public HeaderFields(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    @Override
    public String get(String name) {
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues[i])) {
                return namesAndValues[i + 1];
            }
        }
        return null;
    }

    /** A builder holding a copy of these fields. */
    public HeaderList newBuilder() {
        HeaderList builder = new HeaderList((byte) 0);
        Collections.addAll((List) builder.values, namesAndValues);
        return builder;
    }
}
