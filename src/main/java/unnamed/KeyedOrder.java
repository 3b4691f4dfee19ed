package unnamed;

import java.util.Comparator;

/**
 * Orders values by the key that a selector takes from each.
 */
public final class KeyedOrder implements Comparator {
    public final SelectorFunction key;
    public final BaseOrder order;

    public KeyedOrder(SelectorFunction key, BaseOrder order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(Object a, Object b) {
        return order.compare(key.apply(a), key.apply(b));
    }
}
