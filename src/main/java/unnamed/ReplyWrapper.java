package unnamed;

import java.util.Map;

/**
 * Kind 17 reads {handled: true|false} from a key event's reply (anything else is false) and hands
 * the answer to its target; kind 16 tells it to the ResponseCallback it wraps.
 */
public final class ReplyWrapper implements ReplyCallback {
    public final int kind;
    public final Object target;

    public ReplyWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void reply(Object reply) {
        if (kind == 16) {
            ((ResponseCallback) target).onHandled((Boolean) reply);
        } else {
            ((ReplyCallback) target).reply(reply instanceof Map && Boolean.TRUE.equals(((Map) reply).get("handled")));
        }
    }
}
