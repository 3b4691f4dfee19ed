/*
 * Collects items in order into a growable list; build then copies them into a new array-backed
 * frozen list, or returns the shared EMPTY list when nothing was added.
 */
package unnamed;

import java.util.ArrayList;

public final class FrozenListBuilder {
    public final ArrayList elements = new ArrayList();

    public FrozenListBuilder addAll(Iterable items) {
        for (Object item : items) {
            elements.add(item);
        }
        return this;
    }

    public FrozenList build() {
        return ArrayFrozenList.of(elements.toArray());
    }
}
