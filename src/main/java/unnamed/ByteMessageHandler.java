/*
 * Handles one encoded message and answers it through the given reply.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ByteMessageHandler {
    void onMessage(ByteBuffer message, ByteReply reply);
}
