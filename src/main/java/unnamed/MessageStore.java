package unnamed;

import java.util.Hashtable;

/**
 * In-memory persistence of a client's messages.
 */
public final class MessageStore {
    public Hashtable entries;
}
