/*
 * Compares two Comparables by their own compareTo, multiplied by sign; NATURAL keeps that order
 * and REVERSED flips it.
 */
package unnamed;

import java.util.Comparator;

/**
 * The natural order of Comparables, or its reverse.
 */
public final class BaseOrder implements Comparator {
    public static final BaseOrder NATURAL = new BaseOrder(1);
    public static final BaseOrder REVERSED = new BaseOrder(-1);
    public final int sign;

    public BaseOrder(int sign) {
        this.sign = sign;
    }

    @Override
    public int compare(Object a, Object b) {
        return sign * ((Comparable) a).compareTo(b);
    }
}
