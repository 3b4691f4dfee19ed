package unnamed;

import java.util.Comparator;

/**
 * Orders by the first comparator, and ties by the second.
 */
public final class ChainedOrder implements Comparator {
    public final Comparator first;
    public final Comparator second;

    public ChainedOrder(Comparator first, Comparator second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int compare(Object a, Object b) {
        int result = first.compare(a, b);
        return result != 0 ? result : second.compare(a, b);
    }
}
