package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

/**
 * An immutable list.
 */
public abstract class FrozenList extends AbstractList {
    // a stable sort, so equal elements keep their order
    public static ArrayFrozenList sortedCopyOf(Comparator comparator, Collection elements) {
        Object[] array = elements.toArray();
        Arrays.sort(array, comparator);
        return ArrayFrozenList.of(array);
    }

    public static FrozenListBuilder builder() {
        return new FrozenListBuilder();
    }
}
