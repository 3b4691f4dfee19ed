package unnamed;

/**
 * An MQTT packet of the given type; getId is the key it is stored under.
 */
public abstract class TypedFrame {
    public final byte type;

    public TypedFrame(final byte type) {
        this.type = type;
    }

    public abstract byte[] getData();

    public abstract String getId();

    public abstract byte getTypeCode();

    public abstract boolean isEmpty();
}
