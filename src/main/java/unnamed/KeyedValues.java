package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An immutable map of keys to values, equal to another with the same entries.
 */
public final class KeyedValues {
    public static final KeyedValues EMPTY = new KeyedValues(new HashMap());
    public final Map values;

    public KeyedValues(Map values) {
        this.values = Collections.unmodifiableMap(new HashMap(values));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyedValues && values.equals(((KeyedValues) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
