package unnamed;

import java.nio.ByteBuffer;

/**
 * A table of a flatbuffer: its fields are found through the vtable that position points back to.
 */
public final class MetadataTable {
    public final ByteBuffer buffer;
    public final int position;

    public MetadataTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    // the field's offset in the table, or 0 when the vtable does not hold it
    public int offset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
