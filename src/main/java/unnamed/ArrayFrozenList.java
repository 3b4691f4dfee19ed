/*
 * Backs a FrozenList with the array it is given; the constructor keeps that array rather than
 * copying it. get and size read straight from it, and of hands back the one shared EMPTY instance
 * for any zero-length array.
 */
package unnamed;

/**
 * An immutable list over an array.
 */
public final class ArrayFrozenList extends FrozenList {
    public static final ArrayFrozenList EMPTY = new ArrayFrozenList(new Object[0]);
    public final Object[] array;
    public final int size;

    public ArrayFrozenList(Object[] array) {
        this.array = array;
        this.size = array.length;
    }

    public static ArrayFrozenList of(Object[] array) {
        return array.length == 0 ? EMPTY : new ArrayFrozenList(array);
    }

    @Override
    public Object get(int index) {
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }
}
