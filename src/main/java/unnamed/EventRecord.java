/*
 * Holds one event message's scheme, value, duration, id and payload bytes, all set once in the
 * constructor; the byte array is kept as given.
 */
package unnamed;

/**
 * An event message of a media stream.
 */
public final class EventRecord {
    public final String scheme;
    public final String value;
    public final long duration;
    public final long id;
    public final byte[] data;

    public EventRecord(String scheme, String value, long duration, long id, byte[] data) {
        this.scheme = scheme;
        this.value = value;
        this.duration = duration;
        this.id = id;
        this.data = data;
    }
}
