package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Carries encoded messages between the app and the UI side, in process: a message sent on a
 * channel name goes to the handler set for that name, and is answered null when there is none.
 */
public final class Messenger {
    public final HashMap<String, ByteMessageHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, ByteMessageHandler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, ByteBuffer message, ByteReply reply) {
        ByteMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
