/*
 * A TypedFrame with fixed identity: id Disc, type code 0, an empty payload, and it never reports
 * itself empty; the constructor's byte is passed to the superclass.
 */
package unnamed;

public final class DiscFrame extends TypedFrame
{
    @Override
    public final byte[] getData() {
        return new byte[0];
    }
    
    @Override
    public final String getId() {
        return "Disc";
    }
    
    @Override
    public final byte getTypeCode() {
        return 0;
    }
    
    @Override
    public final boolean isEmpty() {
        return false;
    }
    
    public DiscFrame(final byte value) {
        super(value);
    }
}
