package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * A read-only view of the list that its owner holds in first.
 */
public final class BackedList extends AbstractList {
    public final SecureStorageHelper owner;

    public BackedList(SecureStorageHelper owner) {
        this.owner = owner;
    }

    @Override
    public Object get(int index) {
        return ((List) owner.first).get(index);
    }

    @Override
    public int size() {
        return ((List) owner.first).size();
    }
}
