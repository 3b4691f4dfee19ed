package unnamed;

import java.nio.ByteBuffer;

/**
 * Turns values into messages and back; null stays null.
 */
public interface Codec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
