/*
 * Lets a named channel carry method calls and plain messages through a Messenger, with codec
 * turning values into ByteBuffers and back. setHandler decodes an incoming {method, args} map,
 * calls the handler and encodes its answer. invoke builds that same map, sends it and sorts the
 * reply by the length of the decoded list. The taskQueue and kind given to the constructor are not
 * kept.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named channel over a Messenger. As a method channel a call travels as {method, args} and is
 * answered [result], [code, message, details] or null (not implemented); as a message channel
 * values travel as they are.
 */
public final class Channel {
    public final Messenger messenger;
    public final String name;
    public final Codec codec;

    public Channel(Messenger messenger, String name, Codec codec, TaskQueue taskQueue, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(MethodHandler handler) {
        // A null handler removes the channel's handler from the messenger.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodResult result = new MethodResult() {
                @Override
                public void success(Object value) {
                    reply.reply(codec.encode(Collections.singletonList(value)));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(codec.encode(Arrays.asList(errorCode, errorMessage, errorDetails)));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                Map call = (Map) codec.decode(message);
                handler.onMethodCall(new MethodInvocation((String) call.get("method"), call.get("args")), result);
            } catch (Exception e) {
                // A message that fails to decode, or a handler that throws, is answered as error
                // code "error" with the exception's message.
                result.error("error", e.getMessage(), null);
            }
        });
    }

    public void setMessageHandler(IncomingHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new SecureStorageHelper(2, handler, this));
    }

    public void invoke(String method, Object arguments, MethodResult callback) {
        Map<String, Object> call = new HashMap<>();
        call.put("method", method);
        call.put("args", arguments);
        messenger.send(name, codec.encode(call), reply -> {
            // A null reply is what notImplemented sends, so it is reported back as not
            // implemented.
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            List answer = (List) codec.decode((ByteBuffer) reply);
            // A one-element list is a result; otherwise it is [code, message, details], so
            // ["error", "boom", null] calls error with those three values.
            if (answer.size() == 1) {
                callback.success(answer.get(0));
            } else {
                callback.error((String) answer.get(0), (String) answer.get(1), answer.get(2));
            }
        });
    }

    public void send(Object message, ReplyCallback callback) {
        // Message channels skip the method envelope: the value is encoded as it is and the reply
        // is decoded back before the callback sees it.
        messenger.send(name, codec.encode(message), reply -> callback.reply(codec.decode((ByteBuffer) reply)));
    }
}
