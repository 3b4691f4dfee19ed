package unnamed;

import android.util.SparseBooleanArray;

/**
 * A set of int flags.
 */
public final class FlagSet {
    public final SparseBooleanArray flags;

    public FlagSet(SparseBooleanArray flags) {
        this.flags = flags;
    }
}
